// Stands in for the FaceUnity beauty panel (FaceUnity Nama SDK): one slider, the skin-smoothing level 0..1, handed
// to the control listener. No face is rendered here.
package com.faceunity.nama.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class FaceUnityView extends LinearLayout {
    public static final String PARAM_BLUR = "blur_level";

    private final SeekBar seekBar;
    private OnFaceUnityControlListener listener;

    public FaceUnityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView label = new TextView(context);
        label.setText("磨皮");
        addView(label);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onParamChanged(PARAM_BLUR, progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar);
    }

    public void setOnFaceUnityControlListener(OnFaceUnityControlListener listener) {
        this.listener = listener;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }
}
