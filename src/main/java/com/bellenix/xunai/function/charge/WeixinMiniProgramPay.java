/*
 * Opens a WeChat mini program page to pay for a product. The goods id, pay-way id and scene are
 * encrypted into a JSON body, and the request headers are passed as JSON too. launchMiniProgram
 * builds a string map, encrypts it with NetworkUtil using "AES256", and wraps the result in Data,
 * which Gson serialises. It then sends a WXLaunchMiniProgram request whose path carries both JSON
 * strings as query parameters.
 */
package com.bellenix.xunai.function.charge;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bellenix.xunai.application.MyApplication;
import com.bellenix.xunai.common.IBean;

import wechat.WxConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import network.NetworkUtil;

import org.json.JSONObject;

public class WeixinMiniProgramPay {

    private final static WeixinMiniProgramPay instance = new WeixinMiniProgramPay();

    public static WeixinMiniProgramPay getInstance() {
        return instance;
    }

    private WeixinMiniProgramPay() {
    }

    public void launchMiniProgram(String goodsId, String payWayId, int scene) {
        Map<String, String> map = new HashMap<>();
        // String concatenation turns a null argument into the text "null" rather than a null map
        // value, and the int scene into its decimal text.
        map.put("goodsId", ""+goodsId);
        map.put("payWayId", ""+payWayId);
        map.put("scene", ""+scene);
        Data data = new Data(NetworkUtil.encryptParams(map, "AES256"));
        Object baseParams = NetworkUtil.getHeaderParams();

        // JSONObject.wrap returns null for a value it cannot wrap, in which case requireNonNull
        // throws a NullPointerException here.
        String header = String.valueOf(Objects.requireNonNull(JSONObject.wrap(baseParams)));
        String value = new Gson().toJson(data);

        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), WxConfig.APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The target mini program's user name comes from PayHelper.miniProgramUserName.
        req.userName = PayHelper.miniProgramUserName;
        // The two JSON strings are concatenated into the path as they are, without being
        // URL-encoded.
        req.path = "pages/order/order?header=" + header + "&data=" + value;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    @Keep
    static class Data implements IBean {
        // 加密后的字符串
        private String r;

        public Data(String r) {
            this.r = r;
        }

        public String getR() {
            return r;
        }

        public void setR(String r) {
            this.r = r;
        }
    }
}
