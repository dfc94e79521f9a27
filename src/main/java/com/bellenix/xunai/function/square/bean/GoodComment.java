/*
 * Holds only the god flag that the server returns after a toggle.
 */
package com.bellenix.xunai.function.square.bean;

/** The server's answer to setting or cancelling a good ("god") comment. */
public class GoodComment {
    private boolean god;

    public boolean isGod() {
        return god;
    }
}
