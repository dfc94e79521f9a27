/*
 * Loads the VIP page for a scene with a GET to vip/page, sending the scene as decimal text, and
 * parses the reply as a VipPage.
 */
package com.bellenix.xunai.function.charge.request;

import com.bellenix.xunai.function.charge.bean.VipPage;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * VIP 页：商品、特权、支付方式，按场景
 */
public class VipPageRequest extends JsonGetRequest<VipPage> {
    private final int scene;

    public VipPageRequest(ResultListener<VipPage> listener, int scene) {
        super(listener);
        this.scene = scene;
    }

    @Override
    public String url() {
        return "vip/page";
    }

    @Override
    public void addParams(Map<String, String> params) {
        params.put("scene", String.valueOf(scene));
    }

    @Override
    public Type getObjectType() {
        return VipPage.class;
    }
}
