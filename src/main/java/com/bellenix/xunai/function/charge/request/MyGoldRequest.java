/*
 * Reads the user's gold balance with a parameterless GET to gold/myGold and parses it as MyGold,
 * whose BigDecimal fields keep the amounts exact.
 */
package com.bellenix.xunai.function.charge.request;

import com.bellenix.xunai.function.charge.bean.MyGold;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;

/**
 * 我的金币
 */
public class MyGoldRequest extends JsonGetRequest<MyGold> {
    public MyGoldRequest(ResultListener<MyGold> listener) {
        super(listener);
    }

    @Override
    public String url() {
        return "gold/myGold";
    }

    @Override
    public Type getObjectType() {
        return MyGold.class;
    }
}
