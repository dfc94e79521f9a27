/*
 * Read-only holder that pairs each show flag with its values: level with its upgrade rule url, and
 * the week reward with its url. With no setters, its values come only from how the object is
 * filled.
 */
package com.bellenix.xunai.function.mine.bean;

/** 我的收益: the earnings level row and the week reward page. */
public class MyProfit {
    private boolean showLevel;
    private String level;
    private String upgradeRuleUrl;
    private boolean showWeekReward;
    private String weekRewardUrl;

    public boolean isShowLevel() { return showLevel; }
    public String getLevel() { return level; }
    public String getUpgradeRuleUrl() { return upgradeRuleUrl; }
    public boolean isShowWeekReward() { return showWeekReward; }
    public String getWeekRewardUrl() { return weekRewardUrl; }
}
