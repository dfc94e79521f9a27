/*
 * After a payment, asks pay/orderResult about one order and parses the reply as a PayResult
 * holding the paid flag, new gold, recharge gains and VIP state.
 */
package com.bellenix.xunai.function.charge.request;

import com.bellenix.xunai.function.charge.bean.PayResult;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 订单结果：支付完成后的金币、充值所得、VIP 状态
 */
public class OrderResultRequest extends JsonGetRequest<PayResult> {
    private final String orderId;

    public OrderResultRequest(String orderId, HttpCallBack<PayResult> callBack) {
        super(callBack);
        this.orderId = orderId;
    }

    @Override
    public String url() {
        return "pay/orderResult";
    }

    @Override
    public void addParams(Map<String, String> params) {
        // The orderId is the one a PayOrder from CreateOrderRequest returned.
        params.put("orderId", orderId);
    }

    @Override
    public Type getObjectType() {
        return PayResult.class;
    }
}
