/*
 * Holds the user's profile fields, most with plain getters and setters, and derives flags from
 * them. The flags cover gender, auth states from AuthInfo, the review state of the voice
 * signature, call availability and the free video count. The derived methods treat a missing
 * sub-object as false or 0. The two call switches treat a missing value as enabled, which
 * PriceSettingActivity relies on when showing them.
 */
package com.bellenix.xunai.function.mine.bean;

import android.text.TextUtils;

import com.bellenix.xunai.common.bean.AuthInfo;
import com.bellenix.xunai.common.bean.Level;
import com.bellenix.xunai.common.bean.VoiceSign;

/**
 * The logged-in user's own profile ("我的"): what the mine tab shows and the edit screen changes,
 * kept by UserAccountManager.
 */
public class MySpace {
    private String uid;
    private String nickName;
    private String avatarSrc;
    /** 1 male, 2 female. */
    private int gender;
    /**
     * Age, like the urls, levels, vip and credit below, has a getter but no setter.
     */
    private int age;
    private String birthday;
    private String signature;
    private String job;
    private String province;
    private String city;
    private String edu;
    private String income;
    private String emoExp;
    private int height;
    private int weight;
    private String inviteUrl;
    private String taskUrl;
    private VoiceSign voiceSignature;
    private Vip vip;
    private AuthInfo authInfo;
    private Level userWealthLevel;
    private Level userCharmLevel;
    private Level recommendLevel;
    private Credit credit;
    /** Free video calls left (the video coupon). */
    private int freeVideoCount;
    /** Whether the user answers voice / video calls; absent means yes. */
    private Boolean audioEnabled;
    /**
     * Boxed like audioEnabled, so an absent value stays null instead of becoming false.
     */
    private Boolean videoEnabled;

    public static class Vip {
        /** 1 when the user is a VIP. */
        public int isVip;

        public int isVip() {
            return isVip;
        }
    }

    /**
     * Read-only credit score with its url; there are no setters.
     */
    public static class Credit {
        private int score;
        private String url;

        public int getScore() {
            return score;
        }

        public String getUrl() {
            return url;
        }
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatarSrc() { return avatarSrc; }
    public void setAvatarSrc(String avatarSrc) { this.avatarSrc = avatarSrc; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getAge() { return age; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getJob() { return job; }
    public void setJob(String job) { this.job = job; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getEdu() { return edu; }
    public void setEdu(String edu) { this.edu = edu; }
    public String getIncome() { return income; }
    public void setIncome(String income) { this.income = income; }
    public String getEmoExp() { return emoExp; }
    public void setEmoExp(String emoExp) { this.emoExp = emoExp; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public String getInviteUrl() { return inviteUrl; }
    public String getTaskUrl() { return taskUrl; }
    public VoiceSign getVoiceSignature() { return voiceSignature; }
    public void setVoiceSignature(VoiceSign voiceSignature) { this.voiceSignature = voiceSignature; }
    public Vip getVip() { return vip; }
    public AuthInfo getAuthInfo() { return authInfo; }
    public void setAuthInfo(AuthInfo authInfo) { this.authInfo = authInfo; }
    public Level getUserWealthLevel() { return userWealthLevel; }
    public Level getUserCharmLevel() { return userCharmLevel; }
    public Level getRecommendLevel() { return recommendLevel; }
    public Credit getCredit() { return credit; }
    public int getFreeVideoCount() { return freeVideoCount; }
    public void setFreeVideoCount(int freeVideoCount) { this.freeVideoCount = freeVideoCount; }

    /**
     * Only gender 1 counts as male. Example: 0 when unset, or 2, both give false.
     */
    public boolean isMale() {
        return gender == 1;
    }

    public boolean isPersonAuth() {
        // A null authInfo counts as not verified, so callers need no null check.
        return authInfo != null && authInfo.getSamePerson() == 1;
    }

    public boolean isNameAuth() {
        return authInfo != null && authInfo.getRealName() == 1;
    }

    public int wechatAuthStatus() {
        // Returns the raw wechat verify status, or 0 when authInfo is null.
        return authInfo == null ? 0 : authInfo.getWechatVerify();
    }

    public boolean hasVoice() {
        // A voice counts only when its source string is non-empty. A VoiceSign with a null or
        // empty voiceSrc is no voice.
        return voiceSignature != null && !TextUtils.isEmpty(voiceSignature.getVoiceSrc());
    }

    /** A recorded voice is waiting for review (review status 0; 1 passed, 2 refused). */
    public boolean isVoiceChecking() {
        // hasVoice checks voiceSignature for null before its status is read.
        return hasVoice() && voiceSignature.getReviewStatus() == 0;
    }

    /** A voice was sent and is still under review, so it can't be replaced yet. */
    public boolean hasReviewVoice() {
        // This checks voiceId where isVoiceChecking checks voiceSrc. A voice with an id but no
        // source still counts as under review here, though not there.
        return voiceSignature != null && !TextUtils.isEmpty(voiceSignature.getVoiceId()) && voiceSignature.getReviewStatus() == 0;
    }

    /** The height to preselect: the user's, else 165 cm. */
    public int defaultHeight() {
        // Any height of 0 or below falls back. Example: 0 gives 165 and 172 gives 172.
        return height > 0 ? height : 165;
    }

    /** The weight to preselect: the user's, else 50 kg. */
    public int defaultWeight() {
        // Example: 0 or a negative weight gives 50, and 62 gives 62.
        return weight > 0 ? weight : 50;
    }

    public boolean isAudioEnabled() {
        // Null or true give true; only an explicit false disables. The Boolean is unboxed only
        // after the null check, so it cannot throw NullPointerException.
        return audioEnabled == null || audioEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled == null || videoEnabled;
    }

    public boolean callFreeVideoEnable() {
        // Any positive count enables; 0 or a negative count disables.
        return freeVideoCount > 0;
    }
}
