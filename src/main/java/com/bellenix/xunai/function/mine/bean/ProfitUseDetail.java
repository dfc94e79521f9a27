/*
 * Holds today's figures exactly as the server sends them, all as strings, so nothing here parses
 * or formats numbers.
 */
package com.bellenix.xunai.function.mine.bean;

/** 今日数据: today's income and activity figures. */
public class ProfitUseDetail {
    public String income;
    public String active_accost_count;
    public String online_time;
    public String push_count;
    public String reply_rate;
    public String video_connect_rate;
    public String video_avg_time;
}
