/*
 * An owner takes banners through bind and releases them through unbind; attach only calls bind.
 */
package binding

import com.bellenix.xunai.function.ad.AdBanner

/** The owner of the ad banners of a page: it holds them while they show and lets them go. */
interface AdBinder {
    fun bind(banner: AdBanner)

    fun unbind(banner: AdBanner)
}

/** Hands the banner to its owner. */
fun AdBinder.attach(banner: AdBanner) {
    bind(banner)
}
