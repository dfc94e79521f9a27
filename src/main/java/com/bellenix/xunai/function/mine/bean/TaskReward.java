/*
 * Holds the reward texts for each task and a red-pack flag. Any text the server leaves out stays
 * null, and showRedPack stays 0.
 */
package com.bellenix.xunai.function.mine.bean;

/** Rewards the server offers the user for tasks (texts shown beside the entries that earn them). */
public class TaskReward {
    private String uploadAvatar;
    private String completeInfo;
    private String moreReward;
    private String authReward;
    private String photoAlbum;
    /** Above 0 when the red pack is shown on one's own space. */
    private int showRedPack;

    public String getUploadAvatar() { return uploadAvatar; }
    public String getCompleteInfo() { return completeInfo; }
    public String getMoreReward() { return moreReward; }
    public String getAuthReward() { return authReward; }
    public String getPhotoAlbum() { return photoAlbum; }

    /**
     * Returns the raw int rather than a boolean, so callers compare it with 0. A missing value
     * stays 0, which means not shown.
     */
    public int isShowRedPack() {
        return showRedPack;
    }
}
