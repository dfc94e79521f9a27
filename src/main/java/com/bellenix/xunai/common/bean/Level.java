/*
 * Plain holder of a level's number and its two image sources, frameSrc and levelImg. It has
 * getters only, and no code here sets them.
 */
package com.bellenix.xunai.common.bean;

/** A user's level (wealth, charm or recommend): its number, the frame shown beside the name and its badge image. */
public class Level {
    private int level;
    private String frameSrc;
    private String levelImg;

    public int getLevel() {
        return level;
    }

    public String getFrameSrc() {
        return frameSrc;
    }

    public String getLevelImg() {
        return levelImg;
    }
}
