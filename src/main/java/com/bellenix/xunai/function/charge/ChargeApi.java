/*
 * Fetches the charge campaign banner for a scene and keeps one answer per scene in a static
 * SparseArray, so later calls for that scene are answered from it at once.
 */
package com.bellenix.xunai.function.charge;

import android.util.SparseArray;

import com.bellenix.xunai.function.charge.bean.ChargeActivityBean;
import com.bellenix.xunai.function.charge.request.ChargeActivityRequest;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.schedule.Task;

/**
 * Charge campaign banners by scene: a loaded banner is kept and answered again until a forced load.
 */
public final class ChargeApi {
    private static final SparseArray<ChargeActivityBean> loaded = new SparseArray<>();

    private ChargeApi() {
    }

    public static void getChargeActivity(int scene, boolean force, ResultListener<ChargeActivityBean> listener) {
        // A null answer stored earlier counts as nothing kept, so the next call fetches again.
        ChargeActivityBean kept = loaded.get(scene);
        if (!force && kept != null) {
            listener.result(kept);
            return;
        }
        Task.create(ChargeApi.class).with(new ChargeActivityRequest(new ResultListener<ChargeActivityBean>() {
            @Override
            public void result(ChargeActivityBean data) {
                loaded.put(scene, data);
                listener.result(data);
            }

            @Override
            public void fail(ResultCode code) {
                // Failures are passed on and never kept, so the next call tries again.
                listener.fail(code);
            }
        }, scene)).execute();
    }
}
