/*
 * Hosts the video section: a TabLayout linked to a ViewPager2 whose pages are VideoListFragment
 * instances, one per entry in categories. onShow, onHide and onRelease are passed on to the
 * current page's fragment when it is a BaseFragment. Each onShow starts a 20-second FinishTimer,
 * and onHide releases the current page only if that timer has already finished. Accounts that are
 * not goddess accounts see an entry button that opens GoddessPrivilegeActivity. The tab bar gets a
 * top margin equal to the status bar height when it sits at the very top of the screen.
 */
package com.bellenix.xunai.function.videoshow

import account.AccountManager
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.njct.tcthl.R
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.common.AbstractFragmentAdapter
import com.bellenix.xunai.databinding.FragmentVideoHostBinding
import com.bellenix.xunai.function.mine.activity.GoddessPrivilegeActivity
import com.bellenix.xunai.view.tab.CommLTab
import pager.ViewPager2Helper
import util.DensityUtil

/**
 * 功能: 视频的主页[显示视频分类列表]
 */
class VideoHostFragment : BaseFragment() {

    /**
     * Holds a single title from a string resource; both the page count and the tab titles come
     * from it, so each pos indexes it.
     */
    private lateinit var categories: Array<String>
    private lateinit var mBinding: FragmentVideoHostBinding
    private var pagerAdapter: AbstractFragmentAdapter? = null
    /**
     * Null until the first onShow, and cancelled and cleared in onDestroy.
     */
    private var autoSwitchTimer: FinishTimer? = null

    /**
     * Returns null before initViewPager has set the adapter.
     */
    private fun getFragmentByPos(pos: Int): Fragment? {
        return pagerAdapter?.getFragment(pos)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentVideoHostBinding.inflate(inflater, container, false)
        // Posted so the check runs after layout, once the on-screen position is real.
        mBinding.root.post { adjustTopMargin() }
        categories = getString(R.string.title_tab_video_show).let { arrayOf(it) }
        return mBinding.root
    }

    private fun adjustTopMargin() {
        /**
         * view在屏幕上的Y为0时,给顶部留出状态栏高度
         */
        val location = IntArray(2)
        mBinding.tabLayout.getLocationOnScreen(location)

        // A Y of 0 means the tabs would sit under the status bar; the cast expects a
        // ConstraintLayout parent.
        if (location[1] == 0) {
            val layoutParams = mBinding.tabLayout.layoutParams
            (layoutParams as ConstraintLayout.LayoutParams).also {
                it.topMargin = DensityUtil.getStatusBarHeight()
                mBinding.tabLayout.layoutParams = it
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
        // The entry is shown only for accounts that are not goddess accounts; otherwise it keeps
        // the visibility set in the layout.
        if (!AccountManager.isGoddess()) {
            mBinding.goddessEntry.visibility = View.VISIBLE
            mBinding.goddessEntry.setOnClickListener { openGoddessPrivilege() }
        }

    }

    private fun openGoddessPrivilege() {
        startActivity(Intent(context, GoddessPrivilegeActivity::class.java))
    }


    private fun initViewPager() {
        val viewPager = mBinding.vp
        val tabLayout = mBinding.tabLayout
        ViewPager2Helper.setup(viewPager)

        // OFFSCREEN_PAGE_LIMIT_DEFAULT leaves off-screen pages to the RecyclerView's default
        // caching.
        viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        pagerAdapter = getViewPagerAdapter()
        viewPager.adapter = pagerAdapter

        // The mediator calls bindTabView for each page, which gives each tab a CommLTab custom
        // view with the category title.
        val tabMediator =
            TabLayoutMediator(tabLayout, viewPager) { tab, pos ->
                bindTabView(viewPager, tab, pos)
            }
        tabMediator.attach()
        // Custom tab views do not follow TabLayout selection, so isSelected is set by hand and is
        // true only for the selected position.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // 同步标签的选中状态
                for (i in 0 until tabLayout.tabCount) {
                    tabLayout.getTabAt(i)?.customView?.isSelected = i == position
                }
            }
        })
        // Jumps to the first page without animation.
        viewPager.setCurrentItem(0, false)
    }

    private fun bindTabView(
        viewPager: ViewPager2,
        tab: TabLayout.Tab,
        pos: Int,
    ) {
        val commLTab = CommLTab(viewPager.context)
        commLTab.setTitle(categories[pos])
        tab.customView = commLTab
    }

    private fun getViewPagerAdapter(): AbstractFragmentAdapter {
        return object : AbstractFragmentAdapter(
            this, 6000L
        ) {
            /**
             * Every position gets a new VideoListFragment with no arguments.
             */
            override fun createFragment(position: Int): Fragment = VideoListFragment()

            override fun getItemCount(): Int = categories.size
        }
    }

    /**
     * Only the finished flag matters and onTick does nothing; if the timer is cancelled before it
     * ends, the flag stays false.
     */
    class FinishTimer(millis: Long, interval: Long) : CountDownTimer(millis, interval) {
        private var finished = false
        fun isFinished() = finished
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            finished = true
        }
    }
    override fun onShow() {
        super.onShow()
        getFragmentByPos(mBinding.vp.currentItem)?.let {
            if (it is BaseFragment) {
                it.onShow()
            }
        }
        // Any earlier timer is cancelled, so each show restarts the full 20 seconds. For example,
        // hiding 12 seconds after a show releases nothing, while hiding 25 seconds after a show
        // does.
        autoSwitchTimer?.cancel()
        autoSwitchTimer = FinishTimer(20 * 1000L, 1000L).also {
            it.start()
        }
    }

    override fun onHide() {
        super.onHide()
        getFragmentByPos(mBinding.vp.currentItem)?.let {
            if (it is BaseFragment) {
                it.onHide()
            }
        }
        // A null timer, meaning onShow never ran, compares as false, so nothing is released.
        if (autoSwitchTimer?.isFinished() == true) {
            autoSwitchTimer?.cancel()
            // Calls this fragment's own onRelease, which passes the release on to the current
            // page.
            this.onRelease()
        }
    }

    override fun onRelease() {
        super.onRelease()
        getFragmentByPos(mBinding.vp.currentItem)?.let {
            if (it is BaseFragment) {
                it.onRelease()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onFinish from firing after the fragment is destroyed.
        autoSwitchTimer?.cancel()
        autoSwitchTimer = null
    }
}
