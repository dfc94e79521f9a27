/*
 * A gift plus the count held, which GiftManager counts down on bag sends.
 */
package com.bellenix.xunai.function.gift.bean;

/**
 * 背包礼物：一种礼物和背包里的数量
 */
public class BagGift extends Gift {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
