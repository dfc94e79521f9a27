/*
 * One category of the panel response. getGifts returns an empty list instead of null when parsing
 * left the field null.
 */
package com.bellenix.xunai.function.gift.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个礼物分类（"背包" 分类的礼物来自背包）
 */
public class GiftList {
    private int giftCateId;
    private String giftCateName;
    private List<Gift> gifts = new ArrayList<>();

    public int getGiftCateId() {
        return giftCateId;
    }

    public String getGiftCateName() {
        return giftCateName;
    }

    public List<Gift> getGifts() {
        return gifts == null ? new ArrayList<>() : gifts;
    }
}
