/*
 * Issues a GET with no parameters to account/unregisterTips and passes the listener an
 * UnregisterAccountTips whose text holds the HTML.
 */
package com.bellenix.xunai.function.mine.request;

import com.bellenix.xunai.function.mine.bean.UnregisterAccountTips;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;

/**
 * 注销须知
 */
public class UnregisterAccountTipsRequest extends JsonGetRequest<UnregisterAccountTips> {
    public UnregisterAccountTipsRequest(ResultListener<UnregisterAccountTips> listener) {
        super(listener);
    }

    @Override
    public String url() {
        return "account/unregisterTips";
    }

    @Override
    public Type getObjectType() {
        return UnregisterAccountTips.class;
    }
}
