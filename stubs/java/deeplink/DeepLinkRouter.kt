// TEMPORARY stand-in for the first-commit deeplink.DeepLinkRouter (src/main/java/deeplink), so that its callers
// can join the build before the screens it opens have joined; it is deleted when the real one joins. It opens
// nothing: every url answers false (not handled).
package deeplink

import android.content.Context
import android.webkit.WebView

object DeepLinkRouter {
    fun configureWebView(web: WebView?) {}

    fun buildUrlWithParams(baseUrl: String): String = baseUrl

    fun dispatchUrl(context: Context, url: String?): Boolean = false

    fun dispatchUrlWithView(context: Context, url: String?, webView: WebView?): Boolean = false
}
