// Stands in for com.whodm.devkit.httplibrary.request.JsonGetRequest (devkit http library): a GET with addParams() as the query.
package com.whodm.devkit.httplibrary.request;

import com.whodm.devkit.httplibrary.util.HttpCallBack;
import com.whodm.devkit.httplibrary.util.ResultListener;

public abstract class JsonGetRequest<T> extends JsonRequest<T> {
    public JsonGetRequest() {
        super(null, null);
    }

    public JsonGetRequest(ResultListener<T> listener) {
        super(listener, null);
    }

    public JsonGetRequest(HttpCallBack<T> callBack) {
        super(null, callBack);
    }

    @Override
    String method() {
        return "GET";
    }
}
