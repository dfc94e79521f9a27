/*
 * Fetches the recharge activity banner for one scene with a GET to charge/activity, sends the
 * scene as a parameter and parses the reply as a ChargeActivityBean. The two constructors differ
 * only in the order of their arguments, and the second forwards to the first.
 */
package com.bellenix.xunai.function.charge.request;

import com.bellenix.xunai.function.charge.bean.ChargeActivityBean;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 充值活动横幅，按场景
 */
public class ChargeActivityRequest extends JsonGetRequest<ChargeActivityBean> {
    private final int scene;

    public ChargeActivityRequest(ResultListener<ChargeActivityBean> listener, int scene) {
        super(listener);
        this.scene = scene;
    }

    public ChargeActivityRequest(int scene, ResultListener<ChargeActivityBean> listener) {
        this(listener, scene);
    }

    @Override
    public String url() {
        return "charge/activity";
    }

    @Override
    public void addParams(Map<String, String> params) {
        // The scene goes out as its decimal text; for example, 3 is sent as "3".
        params.put("scene", String.valueOf(scene));
    }

    @Override
    public Type getObjectType() {
        return ChargeActivityBean.class;
    }
}
