/*
 * One option of the count menu: the number sent, its label, and whether it is the default pick.
 */
package com.bellenix.xunai.function.gift.bean;

/**
 * 一次赠送的数量选项
 */
public class GiftCountItem {
    private int num;
    private String desc;
    private boolean defaultSelected;

    public int getNum() {
        return num;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }
}
