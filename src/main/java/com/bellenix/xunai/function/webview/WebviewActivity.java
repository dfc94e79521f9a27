/*
 * Builds a WebView in code as the whole content and loads the URL passed in the intent. Every
 * navigation goes through DeepLinkRouter: a true return means the router took the URL, and false
 * lets the WebView load it. Back steps through the page history before leaving the screen, and the
 * WebView is destroyed with the activity.
 */
package com.bellenix.xunai.function.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import deeplink.DeepLinkRouter;

/**
 * Shows a web page (agreements, help, activity pages) inside the app; its petard:// links go through DeepLinkRouter.
 */
public class WebviewActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "URL";
    private static final String EXTRA_FULL_SCREEN = "FULL_SCREEN";

    private WebView webView;

    public static void start(Context context, String url) {
        start(context, url, false);
    }

    public static void start(Context context, String url, boolean fullScreen) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        webView = new WebView(this);
        // The router configures the view before the client is set and before any URL loads.
        DeepLinkRouter.INSTANCE.configureWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return DeepLinkRouter.INSTANCE.dispatchUrlWithView(view.getContext(), url, view);
            }
        });
        setContentView(webView);
        // A missing URL extra arrives here as null.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Back leaves the screen only when the page history has no earlier entry.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
