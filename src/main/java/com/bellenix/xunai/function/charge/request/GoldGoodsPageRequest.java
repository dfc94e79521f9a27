/*
 * Loads the gold recharge page for a goods type and a scene with a GET to gold/goodsPage, and
 * parses the reply as a GoldGoodsPage of goods, pay ways and the protocol link.
 */
package com.bellenix.xunai.function.charge.request;

import com.bellenix.xunai.function.charge.bean.GoldGoodsPage;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 金币充值页：商品和支付方式（type 0 金币商品），按充值场景
 */
public class GoldGoodsPageRequest extends JsonGetRequest<GoldGoodsPage> {
    private final int type;
    private final int scene;

    public GoldGoodsPageRequest(ResultListener<GoldGoodsPage> listener, int type, int scene) {
        super(listener);
        this.type = type;
        this.scene = scene;
    }

    @Override
    public String url() {
        return "gold/goodsPage";
    }

    @Override
    public void addParams(Map<String, String> params) {
        // Both ints are sent as decimal text; for example, type 0 with scene 2 gives type=0 and
        // scene=2.
        params.put("type", String.valueOf(type));
        params.put("scene", String.valueOf(scene));
    }

    @Override
    public Type getObjectType() {
        return GoldGoodsPage.class;
    }
}
