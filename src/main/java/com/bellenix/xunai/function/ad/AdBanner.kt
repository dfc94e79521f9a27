/*
 * Shows a list of ads as swipeable image pages in a looping view pager with a circle indicator,
 * scrolls through them automatically and opens an ad's deep link when it is tapped.
 * onFinishInflate finds and configures the pager and indicator, and every other method depends on
 * that having happened first. setAds stores the list and rebuilds the adapter, and the inner
 * Adapter reads the stored list through getAdAt. Lifecycle events, window attach/detach and the
 * onVisible/onInvisible callbacks start and stop scrolling, with the visible flag deciding whether
 * a resume restarts it.
 */
package com.bellenix.xunai.function.ad

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import binding.AdBinder
import binding.attach
import com.njct.tcthl.R
import com.bellenix.xunai.base.LifecyclePlusObserver
import com.bellenix.xunai.component.CirclePageIndicator
import com.bellenix.xunai.component.LoopViewPager
import deeplink.DeepLinkRouter
import image.ImageLoader
import log.Logger
import scroller.LoopScroller
import java.lang.ref.WeakReference

class AdBanner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), LifecyclePlusObserver {
    /**
     * Assigned only in onFinishInflate; until then it is null and every scroll call here does
     * nothing.
     */
    var vp: LoopViewPager? = null
        private set

    var pageIndicator: CirclePageIndicator? = null
        private set
    private var adList: List<Ad>? = null
    val ads: List<Ad>?
        get() = adList
    var scaleType: ImageView.ScaleType? = null
    /**
     * Held weakly; finalize uses it to unbind this banner from the binder if the binder is still
     * reachable.
     */
    var binder: WeakReference<AdBinder>? = null

    /**
     * The last onScreen value from onVisible or onInvisible. It starts false, so ON_RESUME does
     * not start scrolling before a visibility callback has reported the banner on screen.
     */
    private var visible = false

    init {
        LayoutInflater.from(context).inflate(R.layout.comm_ad_view, this, true)
    }

    private fun initScroller() {
        try {
            val viewPager = vp
            if (viewPager != null) {
                // Replace ViewPager's private scroller so page changes use a custom interpolator
                val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
                // The field is private, so access must be forced. If the lookup or set throws, the
                // error is printed and the pager keeps its default scroller.
                scrollerField.isAccessible = true
                scrollerField.set(
                    viewPager, LoopScroller(
                        context, AccelerateDecelerateInterpolator()
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        Logger.log("ADBanner pause $visible")
        stopAutoScroll()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        Logger.log("ADBanner resume $visible")
        if (visible) {
            startAutoScroll()
        }
    }

    override fun onInvisible(onScreen: Boolean) {
        Logger.log("ADBanner onInvisible $onScreen")
        visible = onScreen
        // Scrolling stops whatever onScreen says, but the flag is still kept for the next resume.
        stopAutoScroll()
    }

    /**
     * A null binder is ignored, and so is one equal to the binder already held; otherwise the
     * binder attaches itself and is then held weakly.
     */
    fun bind(binder: AdBinder?) {
        if (binder == null) {
            return
        }
        run {
            val current = this.binder
            if (current != null && current.get() == binder) {
                return
            }
        }
        binder.attach(this)
        this.binder = WeakReference(binder)
    }

    /**
     * Returns null for a null list or an index outside 0 until size - 1, so callers need no bounds
     * checks.
     */
    fun getAdAt(index: Int): Ad? {
        val ads = adList
        return if (ads != null && index >= 0 && index < ads.size) {
            ads[index]
        } else null
    }

    protected fun finalize() {
        if (binder != null) {
            Logger.log("ADBanner finalize " + binder?.get())
            binder?.get()?.unbind(this)
            binder = null
        }
    }

    /**
     * newAds is true only when the page count may differ. For example, 3 old and 3 new gives
     * false, 3 old and 4 new gives true, and a null old or new list gives true.
     */
    fun setAds(ads: List<Ad>?) {
        var newAds = false
        if (this.ads != null) {
            newAds = ads == null || this.ads!!.size != ads.size
        } else {
            newAds = true
        }
        val viewPager = vp
        // Before onFinishInflate the list is not even stored, so ads set that early are dropped.
        if (viewPager != null) {
            adList = ads
            viewPager.adapter = Adapter()
            // For example, 3 ads give a limit of 5, and a null or empty list gives 1.
            viewPager.setOffscreenPageLimit(if (ads == null || ads.isEmpty()) 1 else ads.size + 2)

            // The indicator is reset only when the count changed, then re-attached to the pager
            // each time.
            if (newAds) {
                pageIndicator?.reset()
            }
            pageIndicator?.setViewPager(viewPager)
            viewPager.adapter!!.notifyDataSetChanged()
            viewPager.startAutoScroll()
        }
    }

    fun startAutoScroll() {
        if (vp != null) {
            vp!!.startAutoScroll()
        }
    }

    fun stopAutoScroll() {
        if (vp != null) {
            vp!!.stopAutoScroll()
        }
    }

    override fun onVisible(onScreen: Boolean) {
        Logger.log("ADBanner onVisible $onScreen")
        visible = onScreen
        if (onScreen) {
            startAutoScroll()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (vp != null) {
            vp!!.startAutoScroll()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (vp != null) {
            vp!!.stopAutoScroll()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The !! throws if the inflated layout has no view with this id. Pages advance every 4000
        // ms and cycle past the last page.
        val viewPager: LoopViewPager = findViewById(R.id.vp)!!
        viewPager.setInterval(4000L)
        viewPager.setSlideBorderMode(LoopViewPager.SLIDE_BORDER_MODE_CYCLE)
        viewPager.setBoundaryCaching(true)
        viewPager.setOnSingleTouchListener { position: Int ->
            val ad = getAdAt(position)
            if (ad == null) {
                return@setOnSingleTouchListener
            }
            DeepLinkRouter.dispatchUrl(viewPager.context, ad.protocolJump)
        }
        vp = viewPager
        pageIndicator = findViewById<CirclePageIndicator>(R.id.indicator)
        // Runs after vp is assigned because initScroller reads vp.
        initScroller()
    }

    /**
     * Inflates a new page for each position and removes it on destroy. The page view itself is the
     * key object, which is why isViewFromObject compares the view with that object.
     */
    inner class Adapter : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return if (ads != null) ads!!.size else 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = LayoutInflater.from(container.context)
                .inflate(R.layout.comm_ad_item, container, false)
            val imageView = item.findViewById<ImageView>(R.id.iv_ad)!!
            // The ImageView keeps the layout's own scale type unless a banner scaleType was set.
            val scaleType = scaleType
            if (scaleType != null) {
                imageView.scaleType = scaleType
            }
            val ad = getAdAt(position)
            // A position with no ad leaves the page blank; otherwise the image loads with
            // comm_ph_ad as a placeholder.
            if (ad != null) ImageLoader.load(
                ad.imgSrc, R.drawable.comm_ph_ad, imageView, null
            )
            container.addView(item)
            return item
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }
}
