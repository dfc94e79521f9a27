/*
 * Read-only holder with no setters; both getters return the stored values as they are, and either
 * may be null when unset.
 */
package com.bellenix.xunai.function.mine.bean;

import java.util.List;

/** 邀请奖励: today's invite reward text and the marquee of other users' rewards. */
public class InviteReward {
    private String todayReward;
    private List<String> marquee;

    public String getTodayReward() {
        return todayReward;
    }

    public List<String> getMarquee() {
        return marquee;
    }
}
