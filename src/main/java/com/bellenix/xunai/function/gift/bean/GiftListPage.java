/*
 * The whole panel response. Both getters return a fresh empty list when parsing left a field null
 * over its initial value.
 */
package com.bellenix.xunai.function.gift.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板：分类和赠送数量选项
 */
public class GiftListPage {
    private List<GiftList> list = new ArrayList<>();
    private List<GiftCountItem> giftSendNumList = new ArrayList<>();

    public List<GiftList> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public List<GiftCountItem> getGiftSendNumList() {
        return giftSendNumList == null ? new ArrayList<>() : giftSendNumList;
    }
}
