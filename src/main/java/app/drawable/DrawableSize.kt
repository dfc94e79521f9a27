/*
 * Reads a drawable's intrinsic pixel size as a Compose Size, and lazily creates one shared Handler
 * bound to the main looper.
 */
package app.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

fun drawableSize(drawable: Drawable): Size = computeDrawableSize(drawable)

// Drawables without an intrinsic size report a negative width or height
private fun computeDrawableSize(drawable: Drawable): Size =
    if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
        // For example, a 24 by 24 drawable gives Size(24f, 24f); if either side is negative, both
        // are dropped and the result is Unspecified.
        Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
    } else {
        Size.Unspecified
    }

private val lazyMainHandler = lazy(LazyThreadSafetyMode.NONE) {
    Handler(Looper.getMainLooper())
}

val mainHandler: Handler
    get() = lazyMainHandler.value
