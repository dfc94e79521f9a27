/*
 * Posts the WeChat account and its screenshot uuids to auth/wechat as two form fields. The
 * callback gets no data, only success or failure.
 */
package com.bellenix.xunai.function.mine.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 微信认证: the WeChat id and the uuids of its uploaded screenshots, sent for review.
 */
public class WechatVerifyRequest extends JsonPostRequest<Void> {
    private final String account;
    private final List<String> uuids;

    public WechatVerifyRequest(String account, List<String> uuids, HttpCallBack<Void> callBack) {
        super(callBack);
        this.account = account;
        this.uuids = uuids;
    }

    @Override
    public String url() {
        return "auth/wechat";
    }

    @Override
    public Type getObjectType() {
        return Void.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        map.put("account", account);
        // The uuids travel as one comma-joined string: [a, b] becomes "a,b", and an empty list
        // becomes an empty string. The list itself must not be null.
        map.put("uuids", String.join(",", uuids));
    }
}
