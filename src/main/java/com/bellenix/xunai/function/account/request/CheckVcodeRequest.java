/*
 * POSTs a phone number and the SMS code the user typed, together with an int purpose type, to have
 * the code checked. Only success or failure matters; no body is parsed.
 */
package com.bellenix.xunai.function.account.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 校验短信验证码
 */
public class CheckVcodeRequest extends JsonPostRequest<Void> {
    private final int type;
    private final String phone;
    private final String vcode;

    public CheckVcodeRequest(ResultListener<Void> listener, int type, String phone, String vcode) {
        super(listener);
        this.type = type;
        this.phone = phone;
        this.vcode = vcode;
    }

    @Override
    public String url() {
        return "account/checkVcode";
    }

    @Override
    public Type getObjectType() {
        return Void.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // type is sent as its decimal string, e.g. 1 becomes "1".
        map.put("type", String.valueOf(type));
        map.put("phone", phone);
        map.put("vcode", vcode);
    }
}
