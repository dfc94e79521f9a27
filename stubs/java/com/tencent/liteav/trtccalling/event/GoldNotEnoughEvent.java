// Stands in for GoldNotEnoughEvent (the app's TUICalling customisation): posted when the payer's gold runs low.
package com.tencent.liteav.trtccalling.event;

public class GoldNotEnoughEvent {
    public final String payTips;
    public final int gold;

    public GoldNotEnoughEvent(String payTips, int gold) {
        this.payTips = payTips;
        this.gold = gold;
    }
}
