/*
 * Shows one web page inside a dialog fragment whose whole view is a WebView built in code. Every
 * link the page tries to open goes first to DeepLinkRouter.
 */
package com.bellenix.xunai.function.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.bellenix.module_base.widget.leakdialog.FixedDialogFragment
import deeplink.DeepLinkRouter

/** A web page (url) in a dialog; its petard:// links go to the deep-link router. */
class WebViewDialog(private val url: String) : FixedDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = WebView(requireContext())
        // The view is configured before loadUrl, so the first page already loads with the router's
        // settings.
        DeepLinkRouter.configureWebView(web)
        web.webViewClient = object : android.webkit.WebViewClient() {
            // Returning true tells the WebView that the host handled the link and the WebView does
            // not load it. Returning false lets the page load as usual, so the router decides
            // which links leave the page.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                DeepLinkRouter.dispatchUrlWithView(view.context, url, view)
        }
        web.loadUrl(url)
        return web
    }
}
