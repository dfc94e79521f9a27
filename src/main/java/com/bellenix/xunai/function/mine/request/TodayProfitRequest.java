/*
 * Issues a GET with no parameters to user/todayProfit and gives the callback one ProfitUseDetail.
 * No date is sent, so the day the figures cover is decided by the server.
 */
package com.bellenix.xunai.function.mine.request;

import com.bellenix.xunai.function.mine.bean.ProfitUseDetail;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;

/**
 * ProfitUseDetail of the logged-in user (user/todayProfit)
 */
public class TodayProfitRequest extends JsonGetRequest<ProfitUseDetail> {
    public TodayProfitRequest(HttpCallBack<ProfitUseDetail> callBack) {
        super(callBack);
    }

    @Override
    public String url() {
        return "user/todayProfit";
    }

    @Override
    public Type getObjectType() {
        return ProfitUseDetail.class;
    }
}
