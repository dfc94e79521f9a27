/*
 * Wraps the shared Universal Image Loader behind one eagerly created instance. Each display call
 * first makes sure the loader is initialised with default settings from the application context,
 * then hands the request on.
 */
package x8

import android.widget.ImageView
import com.bellenix.xunai.application.MyApplication
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

/**
 * The app's Universal Image Loader, set up on first use.
 */
class AppImageLoader private constructor() {
    fun displayImage(uri: String?, view: ImageView, options: DisplayImageOptions) {
        val loader = ImageLoader.getInstance()
        // The check runs on every call, so callers need no separate start-up step.
        if (!loader.isInited) loader.init(ImageLoaderConfiguration.createDefault(MyApplication.getContext()))
        loader.displayImage(uri, view, options)
    }

    companion object {
        private val instance = AppImageLoader()

        @JvmStatic
        fun getInstance(): AppImageLoader = instance
    }
}
