/*
 * Holds three int flags, each with a getter and a setter. The setters accept any int, and a new
 * instance starts all three at 0, which reads as not verified.
 */
package com.bellenix.xunai.common.bean;

/** A user's verifications: 1 when done (WeChat: 0 none, 1 verified, 2 sent and under review). */
public class AuthInfo {
    private int samePerson;
    private int realName;
    private int wechatVerify;

    public int getSamePerson() {
        return samePerson;
    }

    public void setSamePerson(int samePerson) {
        this.samePerson = samePerson;
    }

    public int getRealName() {
        return realName;
    }

    public void setRealName(int realName) {
        this.realName = realName;
    }

    public int getWechatVerify() {
        return wechatVerify;
    }

    public void setWechatVerify(int wechatVerify) {
        this.wechatVerify = wechatVerify;
    }
}
