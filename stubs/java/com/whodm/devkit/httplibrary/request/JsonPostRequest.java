// Stands in for com.whodm.devkit.httplibrary.request.JsonPostRequest (devkit http library): a POST of the makeForm() fields as a form.
package com.whodm.devkit.httplibrary.request;

import com.whodm.devkit.httplibrary.util.HttpCallBack;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class JsonPostRequest<T> extends JsonRequest<T> {
    public JsonPostRequest() {
        super(null, null);
    }

    public JsonPostRequest(ResultListener<T> listener) {
        super(listener, null);
    }

    public JsonPostRequest(HttpCallBack<T> callBack) {
        super(null, callBack);
    }

    /** The form fields. */
    public void makeForm(Map<String, String> map) {
    }

    @Override
    String method() {
        return "POST";
    }

    @Override
    String body() {
        Map<String, String> form = new LinkedHashMap<>();
        makeForm(form);
        return encode(form);
    }
}
