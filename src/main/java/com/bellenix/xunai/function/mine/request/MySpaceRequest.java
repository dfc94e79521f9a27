/*
 * Issues a GET with no parameters to user/mySpace and gives the callback one MySpace object.
 * Nothing in this class stores the result.
 */
package com.bellenix.xunai.function.mine.request;

import com.bellenix.xunai.function.mine.bean.MySpace;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;

/**
 * 我的资料 (the logged-in user's own profile)
 */
public class MySpaceRequest extends JsonGetRequest<MySpace> {
    public MySpaceRequest(HttpCallBack<MySpace> callBack) {
        super(callBack);
    }

    @Override
    public String url() {
        return "user/mySpace";
    }

    @Override
    public Type getObjectType() {
        return MySpace.class;
    }
}
