/*
 * Holds one user of a relationship list as fields filled when RelationshipListRequest parses its
 * JSON array. Every field has only a getter except isMyFollowing, which has a setter so a row can
 * be changed after loading.
 */
package com.bellenix.xunai.function.message.bean;

/**
 * 关系人（关注、粉丝、好友、密友）列表中的一个用户
 */
public class UserFollowBean {
    private String uid;
    private String avatarSrc;
    private String nickName;
    /** 蜜友值，已格式化的文本 */
    private String honeyNum;
    /** 已真人认证 */
    private boolean isSamePerson;
    /** 新增的关系人 */
    private boolean isNew;
    private boolean isOnlining;
    private String onlineStatusDes;
    /**
     * Whether the logged-in user follows this user. It is the only field that can be changed after
     * parsing.
     */
    private boolean isMyFollowing;

    public String getUid() {
        return uid;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHoneyNum() {
        return honeyNum;
    }

    public boolean isSamePerson() {
        return isSamePerson;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isOnlining() {
        return isOnlining;
    }

    public String getOnlineStatusDes() {
        return onlineStatusDes;
    }

    public boolean isMyFollowing() {
        return isMyFollowing;
    }

    /**
     * The setter name keeps the is prefix, unlike the getter.
     */
    public void setIsMyFollowing(boolean isMyFollowing) {
        this.isMyFollowing = isMyFollowing;
    }
}
