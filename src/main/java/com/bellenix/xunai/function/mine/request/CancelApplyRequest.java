/*
 * Posts a form whose only field is type to account/cancelApply. The answer carries no data, so the
 * callback learns only whether the call succeeded or failed.
 */
package com.bellenix.xunai.function.mine.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 取消注销申请 (type 0 withdraws the account-deletion application)
 */
public class CancelApplyRequest extends JsonPostRequest<Void> {
    private final int type;

    public CancelApplyRequest(int type, HttpCallBack<Void> callBack) {
        super(callBack);
        this.type = type;
    }

    @Override
    public String url() {
        return "account/cancelApply";
    }

    @Override
    public Type getObjectType() {
        return Void.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // The int is sent as its decimal text, so type 0 goes out as "0".
        map.put("type", String.valueOf(type));
    }
}
