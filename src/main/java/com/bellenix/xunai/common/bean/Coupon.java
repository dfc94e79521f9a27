package com.bellenix.xunai.common.bean;

/** A free-call coupon and how many uses remain. */
public class Coupon {
    private int remain;

    public Coupon(int remain) {
        this.remain = remain;
    }

    public int getRemain() {
        return remain;
    }
}
