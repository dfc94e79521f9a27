/*
 * GETs one user's profile by uid and parses the reply into a UserInfo for the listener.
 */
package com.bellenix.xunai.function.account.request;

import com.bellenix.xunai.function.account.bean.UserInfo;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 用户信息
 */
public class UserInfoRequest extends JsonGetRequest<UserInfo> {
    private final String uid;

    public UserInfoRequest(ResultListener<UserInfo> listener, String uid) {
        super(listener);
        this.uid = uid;
    }

    @Override
    public String url() {
        return "user/info";
    }

    @Override
    public void addParams(Map<String, String> params) {
        // uid is sent as a GET parameter.
        params.put("uid", uid);
    }

    @Override
    public Type getObjectType() {
        return UserInfo.class;
    }
}
