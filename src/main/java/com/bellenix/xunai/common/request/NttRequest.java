/*
 * Posts a token with its scene and IP to the risk/ntt endpoint and expects no response body. All
 * three values are fixed at construction, and makeForm copies them into the form map, turning
 * scene into text.
 */
package com.bellenix.xunai.common.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 上报风控引擎的 token（场景、IP）
 */
public class NttRequest extends JsonPostRequest<Void> {
    private final String token;
    private final int scene;
    private final String ip;

    public NttRequest(String token, int scene, String ip, ResultListener<Void> listener) {
        super(listener);
        this.token = token;
        this.scene = scene;
        this.ip = ip;
    }

    @Override
    public String url() {
        return "risk/ntt";
    }

    @Override
    public void makeForm(Map<String, String> map) {
        map.put("token", token);
        map.put("scene", String.valueOf(scene));
        map.put("ip", ip);
    }

    @Override
    public Type getObjectType() {
        // Void.class tells the library there is no body to parse, matching the Void type parameter
        // and listener.
        return Void.class;
    }
}
