/*
 * Holds a comment's body as read from the server; only the voice fields have setters, while city
 * and voiceText are fixed once parsed.
 */
package com.bellenix.xunai.function.square.bean;

/** A comment's body: its text (voiceText) or its voice. */
public class CommentInfo {
    private String voiceSrc;
    private String voicePcmSrc;
    /**
     * An int of milliseconds, e.g. 3500 for three and a half seconds.
     */
    private int voiceDuration;
    private String city;
    private String voiceText;

    public String getVoiceSrc() {
        return voiceSrc;
    }

    public void setVoiceSrc(String voiceSrc) {
        this.voiceSrc = voiceSrc;
    }

    public String getVoicePcmSrc() {
        return voicePcmSrc;
    }

    public void setVoicePcmSrc(String voicePcmSrc) {
        this.voicePcmSrc = voicePcmSrc;
    }

    /** In milliseconds. */
    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getCity() {
        return city;
    }

    public String getVoiceText() {
        return voiceText;
    }
}
