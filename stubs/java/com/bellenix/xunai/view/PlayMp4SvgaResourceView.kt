// Stand-in for the app's gift-effect player view (an MP4 alpha-video / SVGA animation renderer): no video
// or animation engine here, so an effect is taken, shown as nothing, and ends at once.
package com.bellenix.xunai.view

import android.content.Context
import android.widget.FrameLayout

enum class ResourceType { MP4, SVGA }

/** One effect to play: its file or URL, its kind, and what to run when it ends. */
class EffectRequest @JvmOverloads constructor(
    val url: String?,
    val type: ResourceType,
    val onEnd: Runnable? = null,
)

class PlayMp4SvgaResourceView(context: Context) : FrameLayout(context) {
    /** The effect asked for last. */
    var lastRequest: EffectRequest? = null
        private set

    fun play(request: EffectRequest) {
        lastRequest = request
        request.onEnd?.run()
    }
}
