/*
 * Read-only holder whose point amounts are kept as strings, not numbers, so no arithmetic is done
 * on them here, and nothing can change them after filling.
 */
package com.bellenix.xunai.function.mine.bean;

/** 我的积分: total, withdrawable and frozen points, the withdraw rule and the service point text. */
public class MyScore {
    private String totalScore;
    private String withdrawScore;
    private String frozenScore;
    private String withdrawScoreDesc;
    private String servicePoint;

    public String getTotalScore() { return totalScore; }
    public String getWithdrawScore() { return withdrawScore; }
    public String getFrozenScore() { return frozenScore; }
    public String getWithdrawScoreDesc() { return withdrawScoreDesc; }
    public String getServicePoint() { return servicePoint; }
}
