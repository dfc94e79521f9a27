/*
 * Builds the customer service address from the HTTP base URL plus PAGE and opens it in
 * WebviewActivity. The address can carry a csno query for a particular line.
 */
package com.bellenix.xunai.function.cs

import android.content.Context
import com.bellenix.xunai.function.webview.WebviewActivity
import com.whodm.devkit.httplibrary.HttpConfig

/**
 * Opens the customer service page of the app's server.
 */
object CustomerServiceHelper {
    const val PAGE = "h5/customer_service.html"

    @JvmStatic
    fun start(context: Context) {
        WebviewActivity.start(context, HttpConfig.getBaseUrl() + PAGE)
    }

    /** Customer service line csno (1 is the default line). */
    @JvmStatic
    fun open(context: Context, csno: Int) {
        // For example, csno 2 opens base + "h5/customer_service.html?csno=2".
        WebviewActivity.start(context, HttpConfig.getBaseUrl() + PAGE + "?csno=" + csno)
    }

    @JvmStatic
    fun openCustomerService(context: Context) = start(context)
}
