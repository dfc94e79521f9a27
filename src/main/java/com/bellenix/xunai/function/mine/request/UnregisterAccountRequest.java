/*
 * Posts a form whose only field is type to account/unregister. Whatever data comes back is read as
 * an untyped Object, so callers can rely only on the outcome and the message.
 */
package com.bellenix.xunai.function.mine.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 注销账号 (type 1 applies): the answer's msg tells of an application left for review; an empty
 * msg means the account is gone.
 */
public class UnregisterAccountRequest extends JsonPostRequest<Object> {
    private final int type;

    public UnregisterAccountRequest(int type, HttpCallBack<Object> callBack) {
        super(callBack);
        this.type = type;
    }

    @Override
    public String url() {
        return "account/unregister";
    }

    @Override
    public Type getObjectType() {
        return Object.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // The int is sent as its decimal text, so type 1 goes out as "1".
        map.put("type", String.valueOf(type));
    }
}
