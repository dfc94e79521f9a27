/*
 * One ad's image source and jump link, filled from the server and only read through getters.
 */
package com.bellenix.xunai.function.ad;

/** One ad: its picture and the app link it opens. */
public class Ad {
    private String imgSrc;
    private String protocolJump;

    public String getImgSrc() {
        return imgSrc;
    }

    public String getProtocolJump() {
        return protocolJump;
    }
}
