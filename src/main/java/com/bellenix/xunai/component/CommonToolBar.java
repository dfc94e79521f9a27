package com.bellenix.xunai.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The screens' title bar: a back button on the left, the title in the middle and a right button ("?" help),
 * which shows once it has a listener.
 */
public class CommonToolBar extends FrameLayout {
    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;

    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        backView = addText("<", Gravity.START | Gravity.CENTER_VERTICAL);
        titleView = addText("", Gravity.CENTER);
        rightView = addText("?", Gravity.END | Gravity.CENTER_VERTICAL);
        rightView.setVisibility(GONE);
        backView.setOnClickListener(v -> {
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).onBackPressed();
            }
        });
    }

    private TextView addText(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.parseColor("#FF333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnRightBtnListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
        rightView.setVisibility(listener == null ? GONE : VISIBLE);
    }

    /** A right-hand text action ("保存"), shown once it has a listener. */
    public void setOnRightTvClickListener(View.OnClickListener listener) {
        rightView.setText("保存");
        setOnRightBtnListener(listener);
    }
}
