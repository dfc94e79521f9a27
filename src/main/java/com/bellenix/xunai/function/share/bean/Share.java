/*
 * Holds share data with getters only and no setters, so this class never changes a field;
 * ShareManager reads the id, title and link.
 */
package com.bellenix.xunai.function.share.bean;

/** What the server gives to share: the picture and the share's id, title and link. */
public class Share {
    private String imgSrc;
    private String shareId;
    private String title;
    private String url;

    public String getImgSrc() {
        return imgSrc;
    }

    public String getShareId() {
        return shareId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
