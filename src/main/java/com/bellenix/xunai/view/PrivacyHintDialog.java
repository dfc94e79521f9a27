/*
 * Shows a cancellable agreement prompt whose single line links the user agreement and privacy
 * policy markers. When includePolicy is set, it also links an extra policy title taken from
 * PrivacyConfig. Link taps log the URL and open the page in WebviewActivity. Both buttons call
 * their listener and dismiss. Agreement is stored from the dismiss callback only when the positive
 * button started the close, so closing by back key, outside tap or the negative button records
 * nothing.
 */
package com.bellenix.xunai.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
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

import common.PrivacyConfig;
import common.PrivacyPolicyInfo;

/**
 * 隐私政策提示对话框
 */
public class PrivacyHintDialog extends BaseDialog {
    private View contentView;
    private PrivacyPolicyInfo policyInfo;
    private boolean includePolicy;

    public TextView titleView;
    public TextView contentTextView;
    public TextView negativeView;
    public TextView positiveView;
    private PrivacyHintListener negativeListener;
    private PrivacyHintListener positiveListener;
    private boolean positiveClicked;


    public PrivacyHintDialog(Context context, boolean includePolicy) {
        super(context, 0);
        this.includePolicy = includePolicy;

        // Read once here; the same info object supplies both the appended title and the URL its
        // link opens.
        policyInfo = PrivacyConfig.instance.getPolicyInfo();

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_hint, null);
        titleView = contentView.findViewById(R.id.tvTitle);
        contentTextView = contentView.findViewById(R.id.tvContent);

        negativeView = contentView.findViewById(R.id.tvNegative);
        positiveView = contentView.findViewById(R.id.tvPositive);

        contentTextView.setClickable(true);
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The title is appended only when includePolicy is set and the title is non-null. With a
        // title ABC, the text becomes 同意《用户协议》《隐私政策》ABC and the title sits at 14 to 17.
        contentTextView.setText(buildSpannable( "同意《用户协议》《隐私政策》" + (includePolicy&&policyInfo.getTitle()!=null?policyInfo.getTitle():"")));

        positiveView.setOnClickListener(this::onPositiveClick);
        negativeView.setOnClickListener(this::onNegativeClick);

        // Agreement is written in the dismiss callback, so it happens after the positive listener
        // has run and the dialog has begun closing.
        setOnDismissListener(this::onDismissed);
    }

    /**
     * Markers are searched in the final text and must be present, since -1 from indexOf is
     * rejected by setSpan; only first occurrences are linked.
     */
    private SpannableStringBuilder buildSpannable(String text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        int userWordLen = "《用户协议》".length();
        int userStart = text.indexOf("《用户协议》");
        int userEnd = userStart + userWordLen;

        int privateWordLen = "《隐私政策》".length();
        int privateStart = text.indexOf("《隐私政策》");
        int privateEnd = privateStart + privateWordLen;

        // The link color comes from the base dialog's context field.
        int linkColor = context.getResources().getColor(R.color.dialog_link_color);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = PrivacyUrls.userAgreementUrl();
                Logger.info("《用户协议》" + " URL: " + url);
                WebviewActivity.start(context, url, false);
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
                WebviewActivity.start(context, url, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, privateStart, privateEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The policy link is added only when includePolicy is set and the title is non-empty.
        // indexOf links the first match, which is the appended copy unless the title also occurs
        // in the fixed prefix.
        if(includePolicy){
            String policyTitle = policyInfo.getTitle();
            if(!TextUtils.isEmpty(policyTitle)){
                int policyStart = text.indexOf(policyTitle);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Logger.info(policyTitle + " URL: " + policyInfo.getUrl());
                        // The URL is read from policyInfo at tap time, not when the span is built.
                        WebviewActivity.start(context, policyInfo.getUrl(), false);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(linkColor);
                        ds.setUnderlineText(false);
                    }
                }, policyStart, policyStart + policyTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * Defaults includePolicy to false, so only the two fixed links are shown.
     */
    public static PrivacyHintDialog create(Context context, PrivacyHintListener positiveListener, PrivacyHintListener negativeListener) {
        return create(context, false, positiveListener, negativeListener);
    }

    public static PrivacyHintDialog create(Context context, boolean includePolicy, PrivacyHintListener positiveListener, PrivacyHintListener negativeListener) {
        PrivacyHintDialog dialog = new PrivacyHintDialog(context, includePolicy);
        dialog.setPositiveListener(positiveListener);
        dialog.setNegativeListener(negativeListener);
        return dialog;
    }

    /**
     * The flag is set before the listener and dismiss run, so onDismissed can tell a positive
     * close from any other.
     */
    private void onPositiveClick(View v) {
        positiveClicked = true;
        if(positiveListener != null){
            positiveListener.onClick(this, v);
        }
        dismiss();
    }

    private void onNegativeClick(View v) {
        if(negativeListener != null){
            negativeListener.onClick(this, v);
        }
        dismiss();
    }

    /**
     * The flag is cleared as it is used, so a later dismiss of the same dialog without a positive
     * tap does not store agreement again.
     */
    private void onDismissed(DialogInterface dialog) {
        if(positiveClicked){
            positiveClicked = false;
            PrivacyPreference.setAgreed(true);
        }
    }

    public void setNegativeListener(PrivacyHintListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(PrivacyHintListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back key and outside taps close this dialog; such closes reach onDismissed with the flag
        // unset.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(contentView);
    }

    public interface PrivacyHintListener {
        void onClick(Dialog dialog, View view);
    }
}
