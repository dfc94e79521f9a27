/*
 * POSTs one verification form. type picks the endpoint under "auth/" and form is copied into the
 * request's fields. The server returns no body, only success or an error code to the callback.
 */
package com.bellenix.xunai.function.account.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 提交认证: "realPerson" (the face check) or "realName" (name and ID card number).
 */
public class AuthSubmitRequest extends JsonPostRequest<Void> {
    private final String type;
    private final Map<String, String> form;

    public AuthSubmitRequest(String type, Map<String, String> form, HttpCallBack<Void> callBack) {
        super(callBack);
        this.type = type;
        this.form = form;
    }

    @Override
    public String url() {
        // For example, "realName" becomes "auth/realName".
        return "auth/" + type;
    }

    @Override
    public Type getObjectType() {
        return Void.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // Every entry of the caller's form is sent as-is.
        map.putAll(form);
    }
}
