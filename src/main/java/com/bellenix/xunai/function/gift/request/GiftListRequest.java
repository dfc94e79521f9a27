/*
 * Fetches one scene's panel data with a GET and parses the reply into GiftListPage.
 */
package com.bellenix.xunai.function.gift.request;

import com.bellenix.xunai.function.gift.bean.GiftListPage;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 礼物面板的分类和数量选项，按场景
 */
public class GiftListRequest extends JsonGetRequest<GiftListPage> {
    private final int scene;

    public GiftListRequest(int scene, ResultListener<GiftListPage> listener) {
        super(listener);
        this.scene = scene;
    }

    @Override
    public String url() {
        return "gift/list";
    }

    @Override
    public void addParams(Map<String, String> params) {
        // The only parameter; the scene number is sent as its decimal text.
        params.put("scene", String.valueOf(scene));
    }

    @Override
    public Type getObjectType() {
        return GiftListPage.class;
    }
}
