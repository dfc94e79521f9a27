/*
 * Carries what one send needs to SendGiftsRequest, which turns it into form fields. Most values
 * are fixed when the task is built. bagGift is set afterwards and stays false unless setBagGift is
 * called.
 */
package com.bellenix.xunai.function.gift;

import com.bellenix.xunai.function.account.bean.UserInfo;
import com.bellenix.xunai.function.gift.bean.Gift;

import java.util.List;

/**
 * One send: a gift, how many each user gets, the combo number, the users, the scene and related id.
 */
public class GiftSendTask {
    private final int scene;
    private final Gift gift;
    /**
     * Goes to the server as the num field.
     */
    private final int count;
    /**
     * Goes to the server as the repeatCount field.
     */
    private final int repeatCount;
    private final List<UserInfo> users;
    private final String relateId;
    private int giftNum = 1;
    /**
     * Goes to the server as isBag: 1 when true, 0 when false.
     */
    private boolean bagGift;

    public GiftSendTask(int scene, Gift gift, int count, int repeatCount, List<UserInfo> users, String relateId) {
        this.scene = scene;
        this.gift = gift;
        this.count = count;
        this.repeatCount = repeatCount;
        this.users = users;
        this.relateId = relateId;
    }

    public int getScene() {
        return scene;
    }

    public Gift getGift() {
        return gift;
    }

    public int getCount() {
        return count;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public String getRelateId() {
        return relateId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public boolean isBagGift() {
        return bagGift;
    }

    public void setBagGift(boolean bagGift) {
        this.bagGift = bagGift;
    }
}
