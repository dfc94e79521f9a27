/*
 * Issues a GET with no parameters to user/myProfit and passes one MyProfit object to the listener.
 * No user id is sent.
 */
package com.bellenix.xunai.function.mine.request;

import com.bellenix.xunai.function.mine.bean.MyProfit;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;

/**
 * MyProfit of the logged-in user (user/myProfit)
 */
public class MyProfitRequest extends JsonGetRequest<MyProfit> {
    public MyProfitRequest(ResultListener<MyProfit> listener) {
        super(listener);
    }

    @Override
    public String url() {
        return "user/myProfit";
    }

    @Override
    public Type getObjectType() {
        return MyProfit.class;
    }
}
