/*
 * Asks user/webUrl for the address of one kind of page, sent as the type query parameter. The
 * callback gets the string stored under the answer's url key, not the whole data object.
 */
package com.bellenix.xunai.function.mine.request;

import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A web page address for the user: "service" (customer service), "realName" (real-name check),
 * "recommend" (recommendation) or "realAuth" (real-person check).
 */
public class WebUrlRequest extends JsonGetRequest<String> {
    private final String type;

    public WebUrlRequest(String type, HttpCallBack<String> callBack) {
        super(callBack);
        this.type = type;
    }

    @Override
    public String url() {
        return "user/webUrl";
    }

    @Override
    public Type getObjectType() {
        return String.class;
    }

    @Override
    public String getDataKey() {
        return "url";
    }

    @Override
    public void addParams(Map<String, String> params) {
        // The type is sent unchanged, so "service" goes out as type=service.
        params.put("type", type);
    }
}
