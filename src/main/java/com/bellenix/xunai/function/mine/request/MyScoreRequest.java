/*
 * Issues a GET with no parameters to user/myScore and passes one MyScore object to the listener.
 * No user id is sent.
 */
package com.bellenix.xunai.function.mine.request;

import com.bellenix.xunai.function.mine.bean.MyScore;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;

/**
 * MyScore of the logged-in user (user/myScore)
 */
public class MyScoreRequest extends JsonGetRequest<MyScore> {
    public MyScoreRequest(ResultListener<MyScore> listener) {
        super(listener);
    }

    @Override
    public String url() {
        return "user/myScore";
    }

    @Override
    public Type getObjectType() {
        return MyScore.class;
    }
}
