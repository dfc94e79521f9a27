/*
 * Fetches the job names with a GET that has no parameters. The answer is read as an array and,
 * through the TypeToken's full generic type, becomes a list of strings.
 */
package com.bellenix.xunai.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 职业列表 (the jobs a user can pick)
 */
public class JobListRequest extends JsonGetRequest<List<String>> {
    public JobListRequest(HttpCallBack<List<String>> callBack) {
        super(callBack);
        isJsonArray = true;
    }

    @Override
    public String url() {
        return "user/jobs";
    }

    @Override
    public Type getObjectType() {
        return new TypeToken<List<String>>() {
        }.getType();
    }
}
