/*
 * POSTs the device id with an event name and login type for account-safety reporting. It is built
 * without a listener, so its result is not handled.
 */
package com.bellenix.xunai.function.account.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 数美账号安全上报（登录后上报设备 id），不关心结果
 */
public class SMAccountSafetyRequest extends JsonPostRequest<Void> {
    private final String deviceId;
    private final String event;
    private final String loginType;

    public SMAccountSafetyRequest(String deviceId, String event, String loginType) {
        // No callback is passed to the parent, so the reply goes nowhere.
        this.deviceId = deviceId;
        this.event = event;
        this.loginType = loginType;
    }

    @Override
    public String url() {
        return "account/smAccountSafety";
    }

    @Override
    public Type getObjectType() {
        return Void.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        map.put("deviceId", deviceId);
        map.put("event", event);
        map.put("loginType", loginType);
    }
}
