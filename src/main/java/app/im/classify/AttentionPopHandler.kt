/*
 * Passes each attention pop message straight to BaseApplication.postEvent, adding no handling of
 * its own.
 */
package app.im.classify

import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.function.im.messages.AttentionPopMessage

object AttentionPopHandler {
    fun showAttentionPop(message: AttentionPopMessage) {
        BaseApplication.postEvent(message)
    }
}
