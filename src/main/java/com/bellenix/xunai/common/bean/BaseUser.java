/*
 * Holds an id, nickname, avatar and gender. With no setters, values come from the four-argument
 * constructor or from subclasses, which can reach every field except nickname.
 */
package com.bellenix.xunai.common.bean;

/**
 * 用户基本信息
 */
public class BaseUser {
    protected String uid;
    private String nickname;
    protected String avatarSrc;
    /** 1 male, 2 female, 0 not set. */
    protected int gender;

    public BaseUser() {
    }

    public BaseUser(String uid, String nickname, String avatarSrc, int gender) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatarSrc = avatarSrc;
        this.gender = gender;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public int getGender() {
        return gender;
    }

    public boolean isMale() {
        // Only 1 counts, so female (2) and not set (0) both return false.
        return gender == 1;
    }
}
