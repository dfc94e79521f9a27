/*
 * A user as the server sends one, extending BaseUser, which owns uid, avatarSrc and gender. It can
 * be passed between components as a Parcelable. Getters for vip, gold and bindingGold never return
 * null and give neutral values in their place. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. Optional values travel as a presence int or a null string. Gold
 * amounts cross as plain decimal strings so their exact value and scale survive the trip.
 */
package com.bellenix.xunai.function.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellenix.xunai.common.bean.BaseUser;
import com.bellenix.xunai.common.bean.Vip;

import java.math.BigDecimal;

/**
 * A user as the server describes one (author of a moment, gift target, the logged-in account with its
 * gold balances).
 */
public class UserInfo extends BaseUser implements Parcelable {
    // uid, avatarSrc and gender are BaseUser's (one JSON field each)
    private String nickName;
    private String roomId;
    private String userAvatarBorder;
    private String onlineStatusDes;
    private boolean onlining;
    private Vip vip;
    /** Gold balance, and the part of it that is bound (can't be withdrawn). */
    private BigDecimal gold;
    private BigDecimal bindingGold;
    /** Has recharged at least once. */
    private boolean isCharged;
    /** Picked as a gift target in the gift panel. */
    private boolean selected;

    public UserInfo() {
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * BaseUser's getNickname is answered from the nickName field.
     */
    @Override
    public String getNickname() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public boolean isMale() {
        // Gender 1 is male; every other value, including 0, counts as not male.
        return gender == 1;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserAvatarBorder() {
        return userAvatarBorder;
    }

    public String getOnlineStatusDes() {
        return onlineStatusDes;
    }

    public boolean isOnlining() {
        return onlining;
    }

    public Vip getVip() {
        // With no vip a new Vip(0, 0) is returned each call, so callers need no null check, but
        // changes to that object are not kept.
        return vip == null ? new Vip(0, 0) : vip;
    }

    public BigDecimal getGold() {
        // A missing balance reads as zero.
        return gold == null ? BigDecimal.ZERO : gold;
    }

    public void setGold(BigDecimal gold) {
        this.gold = gold;
    }

    public BigDecimal getBindingGold() {
        return bindingGold == null ? BigDecimal.ZERO : bindingGold;
    }

    public void setBindingGold(BigDecimal bindingGold) {
        this.bindingGold = bindingGold;
    }

    public boolean isCharged() {
        return isCharged;
    }

    public void setCharged(boolean charged) {
        isCharged = charged;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The read order must match writeToParcel field for field; any mismatch shifts every later
     * value.
     */
    protected UserInfo(Parcel in) {
        uid = in.readString();
        nickName = in.readString();
        avatarSrc = in.readString();
        gender = in.readInt();
        roomId = in.readString();
        userAvatarBorder = in.readString();
        onlineStatusDes = in.readString();
        onlining = in.readInt() == 1;
        // A 1 marks that two ints for the Vip follow; a 0 means none were written.
        if (in.readInt() == 1) {
            vip = new Vip(in.readInt(), in.readInt());
        }
        String g = in.readString();
        // A null string stands for a missing amount, so null stays null instead of becoming zero.
        gold = g == null ? null : new BigDecimal(g);
        String b = in.readString();
        bindingGold = b == null ? null : new BigDecimal(b);
        isCharged = in.readInt() == 1;
        selected = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickName);
        dest.writeString(avatarSrc);
        dest.writeInt(gender);
        dest.writeString(roomId);
        dest.writeString(userAvatarBorder);
        dest.writeString(onlineStatusDes);
        dest.writeInt(onlining ? 1 : 0);
        dest.writeInt(vip == null ? 0 : 1);
        if (vip != null) {
            // Both Vip values go in as ints, in the order the Vip(int, int) constructor reads them
            // back.
            dest.writeInt(vip.isVip());
            dest.writeInt(vip.isBuyVip());
        }
        // toPlainString never uses exponent notation (1E+3 is written "1000"), and new
        // BigDecimal("12.50") keeps the scale of 2.
        dest.writeString(gold == null ? null : gold.toPlainString());
        dest.writeString(bindingGold == null ? null : bindingGold.toPlainString());
        dest.writeInt(isCharged ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so 0.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
