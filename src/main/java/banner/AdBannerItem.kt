/*
 * Provides the ad banner for banner type 1. createView inflates one AdBanner and keeps it. update
 * then starts an AdsRequest whose listener fills that same view and shows or hides it. Until
 * createView has run, both update and bindAdData do nothing.
 */
package banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.njct.tcthl.R
import com.bellenix.xunai.function.ad.AdBanner
import com.bellenix.xunai.function.ad.Ads
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import binding.AdBinder as BannerHost
import request.AdsRequest

class AdBannerItem : BannerItem {

    private var adBanner: AdBanner? = null
    private var adRequest: AdsRequest? = null

    private fun createAdRequest(): AdsRequest {
        // On success the list is set, and the view is hidden when the list is null or empty. A
        // null result changes nothing.
        val listener : ResultListener<Ads> = object : ResultListener<Ads> {
            override fun result(ads: Ads?) {
                if (ads != null) {
                    adBanner?.setAds(ads.getList())
                    adBanner?.setVisibility(if (ads.getList() == null || ads.getList().isEmpty()) View.GONE else View.VISIBLE)
                }
            }

            override fun fail(code: ResultCode?) {
                // A failure hides the banner only while it holds no ads, so ads from an earlier
                // successful request stay visible.
                if (adBanner?.ads.isNullOrEmpty()) {
                    adBanner?.setVisibility(View.GONE)
                }
            }
        }
        return AdsRequest(listener, 38)
    }

    override fun getType(): Int {
        // Must equal the key BannerItemFactory uses for this class, because IMBannerViewHelper
        // reuses an item only when getType matches the fetched type.
        return 1
    }

    override fun createView(context: Context, container: ViewGroup): View {
        // The view is inflated once and returned on every later call, so the helper sees the same
        // view and does not re-add it.
        if (adBanner == null) {
            val inflater = LayoutInflater.from(context)
            adBanner = inflater.inflate(R.layout.layout_im_ad_banner, container, false) as AdBanner
            adBanner!!.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return adBanner!!
    }

    fun bindAdData(host: BannerHost?) {
        adBanner?.bind(host)
    }

    override fun update() {
        if (adBanner == null) {
            return
        }

        // At most one request runs at a time: a new one starts only when none exists or the last
        // one has finished.
        if (adRequest == null || !adRequest!!.isRunning) {
            adRequest = createAdRequest()
            Task.create(adBanner!!.getContext())
                .with(adRequest)
                .execute()
        }
    }
}
