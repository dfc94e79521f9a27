/*
 * Wraps one place's ad list, which stays null if never filled.
 */
package com.bellenix.xunai.function.ad;

import java.util.List;

/** The ads of one place in the app. */
public class Ads {
    private List<Ad> list;

    public List<Ad> getList() {
        return list;
    }
}
