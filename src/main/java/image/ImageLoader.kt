/*
 * Every load helper builds a Coil request whose data comes from model and whose target is the
 * view, then enqueues it on the view's Coil loader; loadImage, display, displayAvatar and
 * loadAvatar are plain aliases of load.
 */
package image

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

/**
 * Loads pictures into ImageViews through Coil. A "drawable://<id>" url names a drawable resource.
 */
object ImageLoader {
    private const val DRAWABLE_SCHEME = "drawable://"

    @JvmStatic
    fun getInstance(): ImageLoader = this

    private fun model(url: String?): Any? =
        if (url != null && url.startsWith(DRAWABLE_SCHEME)) url.removePrefix(DRAWABLE_SCHEME).toIntOrNull() else url

    private fun request(url: String?, view: ImageView): ImageRequest.Builder =
        ImageRequest.Builder(view.context).data(model(url)).target(view)

    private fun enqueue(view: ImageView, builder: ImageRequest.Builder) {
        Coil.imageLoader(view.context).enqueue(builder.build())
    }

    @JvmStatic
    fun load(url: String?, view: ImageView) {
        enqueue(view, request(url, view))
    }

    @JvmStatic
    fun load(url: String?, placeholder: Int, view: ImageView, listener: ImageRequest.Listener?) {
        // The placeholder also serves as the error image.
        enqueue(view, request(url, view).placeholder(placeholder).error(placeholder).listener(listener))
    }

    @JvmStatic
    fun loadImage(url: String?, view: ImageView) = load(url, view)

    @JvmStatic
    fun display(url: String?, view: ImageView) = load(url, view)

    @JvmStatic
    fun displayAvatar(url: String?, view: ImageView) = load(url, view)

    @JvmStatic
    fun loadAvatar(url: String?, view: ImageView) = load(url, view)

    @JvmStatic
    fun loadCircleHead(url: String?, view: ImageView) {
        enqueue(view, request(url, view).transformations(CircleCropTransformation()))
    }

    /** Shows the picture and hands its bitmap and url to onLoaded, so the caller can size the view. */
    @JvmStatic
    fun loadBitmap(url: String?, view: ImageView, onLoaded: (Bitmap, String?) -> Unit) {
        // Hardware bitmaps are turned off so the result can be read as a software bitmap; the
        // lambda target replaces the view target, so the drawable is set by hand, and onLoaded
        // runs only for a BitmapDrawable.
        val builder = ImageRequest.Builder(view.context).data(model(url)).allowHardware(false)
            .target { drawable ->
                view.setImageDrawable(drawable)
                (drawable as? BitmapDrawable)?.bitmap?.let { onLoaded(it, url) }
            }
        Coil.imageLoader(view.context).enqueue(builder.build())
    }
}
