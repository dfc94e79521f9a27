/*
 * Builds a privacy consent dialog whose two text blocks come from string resources, with clickable
 * spans on the first user agreement marker and the first privacy policy marker in each block. Link
 * taps log the URL and open it in WebviewActivity. The positive button stores agreement, calls the
 * confirm listener and closes. The negative button stores refusal and calls the cancel listener
 * but leaves the dialog open. The layout is inflated in the constructor and attached in onCreate.
 */
package com.bellenix.xunai.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.njct.tcthl.R;
import com.bellenix.xunai.function.webview.WebviewActivity;

import privacy.PrivacyPreference;
import privacy.PrivacyUrls;
import log.Logger;

import app.dialog.BaseDialog;

/**
 * 隐私政策对话框
 * Consent dialog with two text blocks. The 《用户协议》 and 《隐私政策》 markers in them open the matching
 * pages in WebviewActivity. The dialog cannot be cancelled, so only its buttons close or
 * answer it.
 */
public class PrivacyDialog extends BaseDialog {
    private Activity activity;
    private View contentView;

    public TextView titleView;
    public TextView content1View;
    public TextView content2View;
    public TextView negativeView;
    public TextView positiveView;
    private PrivacyDialogListener confirmListener;
    private PrivacyDialogListener cancelListener;


    public PrivacyDialog(Activity context) {
        this(context, 0);
    }

    /**
     * Views are looked up from the inflated layout here, before onCreate attaches it, so the
     * public text views can be changed right after construction.
     */
    public PrivacyDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        titleView = contentView.findViewById(R.id.tvTitle);
        content1View = contentView.findViewById(R.id.tvContent1);
        content2View = contentView.findViewById(R.id.tvContent2);

        negativeView = contentView.findViewById(R.id.tvNegative);
        positiveView = contentView.findViewById(R.id.tvPositive);

        content1View.setClickable(true);
        content1View.setMovementMethod(LinkMovementMethod.getInstance());
        content1View.setText(buildLinkText(context.getResources().getString(R.string.protocol_content1)));
        content2View.setClickable(true);
        content2View.setMovementMethod(LinkMovementMethod.getInstance());
        content2View.setText(buildLinkText(context.getResources().getString(R.string.protocol_content2)));

        positiveView.setOnClickListener(this::onPositiveClick);
        negativeView.setOnClickListener(this::onNegativeClick);
    }

    /**
     * Only the first occurrence of each marker is linked. Both markers must be present, because
     * indexOf returns -1 for a missing one and setSpan rejects a negative start. Each marker is
     * six characters long, so in 同意《用户协议》《隐私政策》 the user span covers 2 to 8 and the policy span
     * covers 8 to 14, with the end exclusive.
     */
    private SpannableStringBuilder buildLinkText(String text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        int userWordLen = "《用户协议》".length();
        int userStart = text.indexOf("《用户协议》");
        int userEnd = userStart + userWordLen;

        int privateWordLen = "《隐私政策》".length();
        int privateStart = text.indexOf("《隐私政策》");
        int privateEnd = privateStart + privateWordLen;

        int linkColor = activity.getResources().getColor(R.color.dialog_link_color);

        // updateDrawState keeps the default link styling, then sets the dialog link color and
        // removes the underline.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = PrivacyUrls.userAgreementUrl();
                Logger.info("《用户协议》" + " URL: " + url);
                // context here is the field inherited from the base dialog, not the constructor
                // parameter.
                WebviewActivity.start(PrivacyDialog.this.context, url, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, userStart, userEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = PrivacyUrls.privacyPolicyUrl();
                Logger.info("《隐私政策》" + " URL: " + url);
                WebviewActivity.start(PrivacyDialog.this.context, url, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, privateStart, privateEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Uses the default theme and sets both listeners; either listener may be null.
     */
    public static PrivacyDialog create(Activity activity, PrivacyDialogListener confirmListener, PrivacyDialogListener cancelListener) {
        PrivacyDialog dialog = new PrivacyDialog(activity);
        dialog.setConfirmListener(confirmListener);
        dialog.setCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Agreement is saved before the listener runs, so the listener already sees the stored
     * consent.
     */
    private void onPositiveClick(View v) {
        PrivacyPreference.setAgreed(true);
        if (confirmListener != null) {
            confirmListener.onClick(this, v);
        }
        dismiss();
    }

    /**
     * This path stores refusal but does not dismiss; closing or any other reaction is left to the
     * cancel listener.
     */
    private void onNegativeClick(View v) {
        PrivacyPreference.setAgreed(false);
        if (cancelListener != null) {
            cancelListener.onClick(this, v);
        }
    }

    public void setCancelListener(PrivacyDialogListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(PrivacyDialogListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These run when the dialog is first created on show, so they override any cancel settings
        // made on the instance before that.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The transparent window background lets only the layout's own drawing show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(contentView);
    }

    public interface PrivacyDialogListener {
        void onClick(Dialog dialog, View view);
    }
}
