/*
 * GET with no parameters whose success or failure alone reports the real-person status; no body is
 * parsed.
 */
package com.bellenix.xunai.function.account.request;

import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;

/**
 * 是否已真人认证: succeeds only when the user passed the real-person check.
 */
public class IsRealPersonAuthRequest extends JsonGetRequest<Void> {
    public IsRealPersonAuthRequest(ResultListener<Void> listener) {
        super(listener);
    }

    @Override
    public String url() {
        return "auth/isRealPerson";
    }

    @Override
    public Type getObjectType() {
        return Void.class;
    }
}
