/*
 * POSTs a phone number and an int purpose type to have an SMS code sent. The reply is handed to
 * the listener as a raw JSONObject rather than a typed bean.
 */
package com.bellenix.xunai.function.account.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 获取短信验证码
 */
public class GetVeriCodeRequest extends JsonPostRequest<JSONObject> {
    private final int type;
    private final String phone;

    public GetVeriCodeRequest(ResultListener<JSONObject> listener, int type, String phone) {
        super(listener);
        this.type = type;
        this.phone = phone;
    }

    @Override
    public String url() {
        return "account/sendVcode";
    }

    @Override
    public Type getObjectType() {
        return JSONObject.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // type is sent as its decimal string, e.g. 2 becomes "2".
        map.put("type", String.valueOf(type));
        map.put("phone", phone);
    }
}
