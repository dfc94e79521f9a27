/*
 * Holds a voice's source and duration; MomentHolder.showVoice labels the duration with a trailing
 * double quote, so 15 shows as 15".
 */
package com.bellenix.xunai.function.square.bean;

/** A moment's voice: its source and length in seconds. */
public class VoiceInfo {
    private String src;
    private int duration;

    public String getSrc() {
        return src;
    }

    public int getDuration() {
        return duration;
    }
}
