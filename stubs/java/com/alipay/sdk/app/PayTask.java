// Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), a billing service that can't be had
// here: payV2 answers unpaid, as Alipay does when the payment is not completed (resultStatus 6001). Only a
// test's own call to answerPaidForTest makes the next answer a paid one (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For a test only: the next payV2 answers paid. */
    public static void answerPaidForTest() {
        paidForTest = true;
    }

    /**
     * orderInfo and showPayLoading are ignored here, whereas the Alipay SDK sends orderInfo to
     * Alipay and can show a loading view.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            paidForTest = false;
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
