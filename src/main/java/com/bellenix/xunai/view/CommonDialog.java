/*
 * Builds a card-style dialog from a Builder. The constructor reads the builder once, inflates the
 * common layout, and shows or hides the icon, title, message or custom view and the two buttons
 * depending on which builder values are set. The window is as wide as the shorter screen side and
 * fills the screen height, with a half dim behind it. Each button runs its builder listener and
 * then dismisses. show() defers the real display by posting it to the activity's decor view, so
 * the dialog appears on a later pass of the main thread.
 */
package com.bellenix.xunai.view;

import util.DensityUtil;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.njct.tcthl.R;

import common.SizeUtil;

public class CommonDialog extends Dialog {
    private Activity activity;
    private View contentView;
    private FrameLayout contentContainer;
    private TextView contentTextView;

    /**
     * Collects the options the dialog constructor reads. Setters return the builder so calls can
     * be chained, and resource ids are turned into strings through the activity at set time, so
     * the activity must be non-null before any setter that takes a resource id.
     */
    public static class Builder {
        private Activity activity;
        private int iconRes;
        private String title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private View customView;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Each call builds a new dialog from the builder's current values, so several dialogs
         * created from one builder share the same listener objects.
         */
        public CommonDialog create() {
            return new CommonDialog(this);
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
            negativeText = activity.getResources().getString(textRes);
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
            positiveText = activity.getResources().getString(textRes);
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitle(int resId){
            title = activity.getResources().getString(resId);
            return this;
        }
    }

    private CommonDialog(Builder builder) {
        super(builder.activity, R.style.common_dialog);

        Window window;
        this.activity = builder.activity;

        // Must run before setContentView below, since Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // Using the shorter side keeps the same width in portrait and landscape; for a 1080 by
        // 2340 screen the width is 1080 in both orientations.
        windowLayoutParams.width = Math.min(DensityUtil.screenWidth, DensityUtil.screenHeight);
        windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Plain assignment replaces every flag the theme had set on the window with
        // FLAG_DIM_BEHIND alone.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = 0.5f;
        window.setAttributes(windowLayoutParams);

        contentView = LayoutInflater.from(activity).inflate(R.layout.common_dialog, null);
        ImageView ivIcon = contentView.findViewById(R.id.ivIcon);
        if(builder.iconRes != 0){
            ivIcon.setImageResource(builder.iconRes);
            ivIcon.setVisibility(View.VISIBLE);
        }else{
            ivIcon.setVisibility(View.GONE);
        }
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        if(!TextUtils.isEmpty(builder.title)){
            tvTitle.setText(builder.title);
            tvTitle.setVisibility(View.VISIBLE);
        }else{
            tvTitle.setVisibility(View.GONE);
        }

        contentContainer = contentView.findViewById(R.id.flContent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        // The content sits 24dp below its anchor when no icon is shown, and 15dp when the icon
        // takes space above it.
        if(builder.iconRes == 0){
            layoutParams.topMargin = SizeUtil.dp2px(24.0F);
        }else{
            layoutParams.topMargin = SizeUtil.dp2px(15.0F);
        }

        // When a custom view is given, the container's children are replaced and the builder's
        // message is not applied.
        if (builder.customView != null) {
            contentContainer.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            contentContainer.addView(builder.customView, params);
        } else {
            contentTextView = contentView.findViewById(R.id.tvContent2);
            if (!TextUtils.isEmpty(builder.message)) {
                contentTextView.setText(builder.message);
                contentTextView.setVisibility(View.VISIBLE);
            } else {
                contentTextView.setVisibility(View.GONE);
            }
        }


        // A button appears only when its text is non-empty, so a dialog with neither text shows no
        // buttons at all.
        Button btnNegative = contentView.findViewById(R.id.btnNegative);
        if(!TextUtils.isEmpty(builder.negativeText)){
            btnNegative.setText(builder.negativeText);
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setOnClickListener(v -> onNegativeClick(builder, v));
        }else{
            btnNegative.setVisibility(View.GONE);
        }

        Button btnPositive = contentView.findViewById(R.id.btnPositive);
        if(!TextUtils.isEmpty(builder.positiveText)){
            btnPositive.setText(builder.positiveText);
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setOnClickListener(v -> onPositiveClick(builder, v));
        }else{
            btnPositive.setVisibility(View.GONE);
        }


        setContentView(contentView);

        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        // Because the window fills the screen height, taps around the card land on the root view
        // instead of outside the window, so this listener is what makes such taps close the
        // dialog.
        if (builder.canceledOnTouchOutside) {
            contentView.setOnClickListener(this::onContentClick);
        }
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog as showing; a null listener
     * just closes the dialog.
     */
    private void onNegativeClick(Builder builder, View v) {
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(v);
        }
        dismiss();
    }

    private void onPositiveClick(Builder builder, View v) {
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(v);
        }
        dismiss();
    }

    private void onContentClick(View v) {
        dismiss();
    }

    private void showInternal(){
        super.show();
    }

    /**
     * The real show is posted to the activity's decor view, so isShowing() stays false until that
     * task runs; with no activity nothing is shown.
     */
    @Override
    public void show() {
        if (activity != null) {
            activity.getWindow().getDecorView().post(this::showInternal);
        }
    }

}
