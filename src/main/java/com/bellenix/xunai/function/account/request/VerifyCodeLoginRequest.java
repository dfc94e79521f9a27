/*
 * Logs in with a phone number and a verification code: the constructor keeps both values, makeForm
 * puts them under phone and vcode for a POST to account/vcodeLogin, and getObjectType makes the
 * answer reach the listener as an AccountInfo.
 */
package com.bellenix.xunai.function.account.request;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 手机号 + 验证码登录
 */
public class VerifyCodeLoginRequest extends JsonPostRequest<AccountInfo> {
    private final String phone;
    private final String vcode;

    public VerifyCodeLoginRequest(ResultListener<AccountInfo> listener, String phone, String vcode) {
        super(listener);
        this.phone = phone;
        this.vcode = vcode;
    }

    @Override
    public String url() {
        return "account/vcodeLogin";
    }

    @Override
    public Type getObjectType() {
        return AccountInfo.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        map.put("phone", phone);
        map.put("vcode", vcode);
    }
}
