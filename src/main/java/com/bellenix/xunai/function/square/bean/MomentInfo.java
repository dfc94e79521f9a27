/*
 * Holds a moment's text and three media slots, one per moment type. They match MomentHolder's
 * image, voice and video show methods, and showVoice draws nothing for a null voice.
 */
package com.bellenix.xunai.function.square.bean;

import java.util.List;

/** A moment's content: its text and, by the moment's type, images, a voice or a video. */
public class MomentInfo {
    private String content;
    private List<ImageInfo> imgInfoList;
    private VoiceInfo voiceInfo;
    private VideoInfo videoInfo;

    public String getContent() {
        return content;
    }

    public List<ImageInfo> getImgInfoList() {
        return imgInfoList;
    }

    public VoiceInfo getVoiceInfo() {
        return voiceInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
