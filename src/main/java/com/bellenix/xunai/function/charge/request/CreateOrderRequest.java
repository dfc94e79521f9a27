/*
 * Places a payment order by POSTing goodsId, payWayId and scene as form fields to pay/createOrder,
 * and parses the reply as a PayOrder. That PayOrder's orderId is what OrderResultRequest later
 * asks about.
 */
package com.bellenix.xunai.function.charge.request;

import com.bellenix.xunai.function.charge.bean.PayOrder;
import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 下单：商品、支付方式、场景
 */
public class CreateOrderRequest extends JsonPostRequest<PayOrder> {
    private final String goodsId;
    private final String payWayId;
    private final int scene;

    public CreateOrderRequest(String goodsId, String payWayId, int scene, HttpCallBack<PayOrder> callBack) {
        super(callBack);
        this.goodsId = goodsId;
        this.payWayId = payWayId;
        this.scene = scene;
    }

    @Override
    public String url() {
        return "pay/createOrder";
    }

    /**
     * These three form fields are all the order carries; no amount is sent, so the goods id alone
     * fixes the price.
     */
    @Override
    public void makeForm(Map<String, String> map) {
        map.put("goodsId", goodsId);
        map.put("payWayId", payWayId);
        map.put("scene", String.valueOf(scene));
    }

    @Override
    public Type getObjectType() {
        return PayOrder.class;
    }
}
