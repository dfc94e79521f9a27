/*
 * A coupon's remaining uses and its call type. Only remain is set, through the constructor, so a
 * coupon built here reports type 0.
 */
package com.bellenix.xunai.common.bean;

/** A free-call coupon and how many uses remain. */
public class Coupon {
    private int remain;
    /** The call type the coupon is for (1 video). */
    private int type;

    public Coupon(int remain) {
        this.remain = remain;
    }

    /** The kind of coupon the app offers after a recharge: free video calls. */
    public static int couponType() {
        // Always returns 1, the video value of the type field.
        return 1;
    }

    public int getType() {
        return type;
    }

    public int getRemain() {
        return remain;
    }
}
