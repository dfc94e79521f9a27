/*
 * Shows a remote image inline in a TextView. A transparent placeholder holds the space until Coil
 * delivers the image, then the text is set again so the view draws it.
 */
package span

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.widget.TextView
import coil.imageLoader
import coil.request.ImageRequest
import util.DensityUtil

/**
 * An image in text, loaded from source (a URL) into a widthDp x heightDp box: blank until the
 * image arrives, then the text view draws it.
 */
class RemoteImageSpan(private val view: TextView, source: String?, widthDp: Int, heightDp: Int) : DynamicDrawableSpan() {
    /**
     * Converted to pixels once. Every drawable gets these bounds, whatever its own size.
     */
    private val width = DensityUtil.dp2px(widthDp.toFloat())
    private val height = DensityUtil.dp2px(heightDp.toFloat())
    /**
     * The transparent box has the final size, so the text lays out with the image's space reserved
     * before the image loads.
     */
    private var image: Drawable = ColorDrawable(Color.TRANSPARENT).apply { setBounds(0, 0, width, height) }

    init {
        view.context.imageLoader.enqueue(
            ImageRequest.Builder(view.context).data(source).target { drawable ->
                image = drawable.apply { setBounds(0, 0, width, height) }
                // Reassigning the same text makes the TextView lay out and draw its text again.
                view.text = view.text
            }.build()
        )
    }

    override fun getDrawable(): Drawable = image
}
