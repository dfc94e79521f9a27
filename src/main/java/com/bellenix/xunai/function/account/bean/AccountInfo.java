/*
 * Login account data, filled from the login response. Only nickname can be changed afterwards, so
 * the saved copy can follow a rename. The status, isSm, serverTs and imTimelineCtrl flags decide
 * what happens after login: completing the profile, device reporting and hiding of older IM
 * history.
 */
package com.bellenix.xunai.function.account.bean;

/**
 * 登录账号信息：登录接口返回，由 AccountManager 保存
 */
public class AccountInfo {
    private String uid;
    private String token;
    private String imToken;
    private String phone;
    private String nickname;
    private String avatarSrc;
    /**
     * Kept as the raw int from the server.
     */
    private int gender;
    /** 1: the profile is still to be completed (PerfectInfoActivity). */
    private int status;
    /** The server wants the ShuMei device report for this account. */
    private boolean isSm;
    /** The server's time (ms) at login: IM history before it is hidden while imTimelineCtrl is on. */
    private long serverTs;
    private boolean imTimelineCtrl;

    public long getServerTs() {
        return serverTs;
    }

    public boolean getImTimelineCtrl() {
        return imTimelineCtrl;
    }
    /** The account holds the goddess privilege (a certified female host). */
    private boolean isGoddess;

    /** Voice features (voice sign) are on for this account. */
    private boolean voiceEnabled;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getImToken() {
        return imToken;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The only setter; every other field keeps the value from the login response.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public int getGender() {
        return gender;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSm() {
        return isSm;
    }

    public boolean isGoddess() {
        return isGoddess;
    }

    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }
}
