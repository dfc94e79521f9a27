/*
 * Holds a video's source and cover; MomentHolder.showVideo passes it whole to VideoMomentHelper.
 */
package com.bellenix.xunai.function.square.bean;

/** A moment's video: its source and cover. */
public class VideoInfo {
    private String src;
    private String cover;

    public String getSrc() {
        return src;
    }

    public String getCover() {
        return cover;
    }
}
