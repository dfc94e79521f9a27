/*
 * An image view that shows a recharge promotion banner fetched through ChargeApi for a scene, and
 * stays hidden until data says otherwise. The first styleable attribute picks the mode.
 * First-charge mode shows firstChargeImg with no click action. Otherwise the view shows img only
 * when the display flag is set and opens the bean's url in WebviewActivity on tap. Loading happens
 * when the scene is set, whenever the window regains focus, and with force=true on refresh.
 */
package com.bellenix.xunai.function.charge;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bellenix.xunai.R;
import com.bellenix.xunai.function.charge.bean.ChargeActivityBean;
import com.bellenix.xunai.function.webview.WebviewActivity;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;

import image.ImageLoader;

public class ChargeActivityView extends AppCompatImageView {

    private boolean firstCharge;
    private int scene;

    public ChargeActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChargeActivityView, 0, 0);
        // Reads index 0 of the ChargeActivityView styleable, defaulting to false when the
        // attribute is absent.
        firstCharge = typedArray.getBoolean(0, false);
        typedArray.recycle();
        // Hidden until a result decides visibility.
        setVisibility(GONE);
    }

    private void loadActivity(boolean force) {
        // force is passed to ChargeApi unchanged: refresh passes true, and setScene and focus
        // changes pass false.
        ChargeApi.getChargeActivity(scene, force, new ResultListener<ChargeActivityBean>() {
            @Override
            public void result(ChargeActivityBean data) {
                if (firstCharge) {
                    if (!TextUtils.isEmpty(data.getFirstChargeImg())) {
                        setVisibility(VISIBLE);
                        ImageLoader.getInstance().load(data.getFirstChargeImg(), ChargeActivityView.this);
                    } else {
                        setVisibility(GONE);
                    }
                } else {
                    if (data.isDisplay() && !TextUtils.isEmpty(data.getImg())) {
                        setVisibility(VISIBLE);
                        ImageLoader.getInstance().load(data.getImg(), ChargeActivityView.this);
                        // The click listener is only attached in promotion mode. A later result
                        // that hides the view leaves the listener in place on a gone view.
                        setOnClickListener((v) -> openUrl(data, v));
                    } else {
                        setVisibility(GONE);
                    }
                }
            }

            @Override
            public void fail(ResultCode code) {

            }

            private void openUrl(ChargeActivityBean data, View v) {
                WebviewActivity.start(getContext(), data.getUrl());
            }
        });
    }

    public void setScene(int scene) {
        this.scene = scene;
        loadActivity(false);
    }

    public void refresh() {
        loadActivity(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus can arrive before setScene is called, in which case the request uses the default
        // scene value of 0.
        if (hasWindowFocus) {
            loadActivity(false);
        }
    }
}
