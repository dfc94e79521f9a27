/*
 * Immutable bus message carrying one coupon, set at construction and only read afterwards.
 */
package event;

import com.bellenix.xunai.common.bean.Coupon;

/** The user's video coupon changed; null means none left. */
public class CouponEvent {
    private final Coupon coupon;

    public CouponEvent(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
