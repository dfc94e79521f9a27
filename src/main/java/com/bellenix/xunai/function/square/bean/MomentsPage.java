/*
 * Wraps the moments page an answer carries, read through getMomentsPage.
 */
package com.bellenix.xunai.function.square.bean;

/** The moments request's answer. */
public class MomentsPage {
    private Moments momentsPage;

    public Moments getMomentsPage() {
        return momentsPage;
    }
}
