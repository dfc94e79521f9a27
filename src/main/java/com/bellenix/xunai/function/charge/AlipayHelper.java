/*
 * Runs an Alipay payment on a background thread and publishes the outcome as a PayEvent on the
 * application event bus. payAsync spawns a thread that calls pay. pay blocks in PayTask.payV2,
 * reads the returned map through PayResult and maps the status string to an integer code on the
 * event.
 */
package com.bellenix.xunai.function.charge;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bellenix.module_base.BaseApplication;

import event.PayEvent;

import java.util.Map;

/**
 * Singleton. Each getInstance call hands it the activity that pays next.
 */
public class AlipayHelper {

    private Activity activity;
    private static AlipayHelper instance;

    private AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public static AlipayHelper getInstance(Activity activity) {
        if (null == instance) {
            instance = new AlipayHelper(activity);
        }
        // Reassigned on every call, so a later getInstance from another activity also changes the
        // activity used by any pay that has not yet built its PayTask.
        instance.activity = activity;
        return instance;
    }

    private void pay(String orderInfo) {
        PayTask alipay = new PayTask(activity);
        // payV2 blocks until the payment flow ends, which is why pay only runs on the thread
        // payAsync starts.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        PayResult payResult = new PayResult(result);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        PayEvent payEvent = new PayEvent();
        payEvent.setResultInfo(resultInfo);
        // Status mapping: "9000" gives 1, "6001" gives 2, "4000" gives -1, and every other value
        // gives 6. resultInfo is attached to the event in all cases.
        if (TextUtils.equals(resultStatus, "9000")) {
            payEvent.setStatus(1);
        } else if (resultStatus.equals("6001")) {
            payEvent.setStatus(2);
        } else if (resultStatus.equals("4000")) {
            payEvent.setStatus(-1);
        } else {
            payEvent.setStatus(6);
        }
        // The event is posted from the payment thread, not the main thread.
        BaseApplication.postEvent(payEvent);
    }

    public void payAsync(String orderInfo) {
        Runnable payRunnable = () -> pay(orderInfo);

        // Each call starts its own thread, so two calls run concurrently with nothing ordering
        // them.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        /**
         * A null map leaves all three fields null, and keys other than the three known ones are
         * ignored.
         */
        public PayResult(Map<String, String> rawResult) {

            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        public String getResult() {
            return result;
        }

        public String getResultStatus() {
            return resultStatus;
        }

    }
}
