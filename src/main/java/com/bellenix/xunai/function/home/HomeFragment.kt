/*
 * Drives the home screen: a tabbed pager of user lists plus a match animation that shows two
 * avatars at a time. When the user is logged in, view setup decodes an SVGA asset and fetches
 * batches of avatar pairs. A background Timer then pops one pair every three seconds and hands it
 * to the main thread for playback. An empty queue stops the timer and triggers the next fetch, and
 * a failed or empty fetch retries after three seconds. Match buttons go through MatchManager, with
 * a flag that blocks overlapping starts, while @Subscribe handlers refresh the prompt view and the
 * VIP badge, and visibility and scroll calls are forwarded to the current child page.
 */
package com.bellenix.xunai.function.home

import util.DensityUtil
import toast.ToastUtils
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.drawable.toBitmap
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import consent.ConsentHelper
import app.media.MediaType
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.njct.tcthl.R
import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.common.AbstractFragmentAdapter
import com.bellenix.xunai.databinding.HomeFragmentBinding
import com.bellenix.xunai.function.account.activity.RealPersonAuthenticationActivity
import com.bellenix.xunai.function.avcall.model.SMatchIndexData
import com.bellenix.xunai.function.avcall.model.SMatchPair
import com.bellenix.xunai.function.avcall.request.MatchIndexRequest
import com.bellenix.xunai.function.charge.ChargeVipActivity
import com.bellenix.xunai.function.quickreply.QuickRepliesActivity
import com.bellenix.xunai.function.webview.WebviewActivity
import com.bellenix.xunai.view.tab.CommLTab
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import helper.FragmentHelper
import match.ActionGrantCallback
import match.MatchManager
import realauth.RealAuthEvent
import connection.ConnectionManager
import config.RemoteConfig
import event.PayEvent
import tracker.ViewPagerTracker
import util.ColorHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import account.AccountManager
import account.UserAccountManager
import event.RefreshEvent
import chat.ChatManager
import java.util.Collections
import java.util.Timer
import java.util.TimerTask

class HomeFragment : BaseFragment() {

    companion object {
        private const val VIDEO_ASSET_NAME = "video_match_foreground.svga"
        private const val LEFT_DYNAMIC_NAME = "avatar1"
        private const val RIGHT_DYNAMIC_NAME = "avatar2"
    }

    /**
     * Null until onCreateView inflates the layout; the view helpers bail out through `binding ?:
     * return` or safe calls, so earlier calls do nothing.
     */
    private var binding: HomeFragmentBinding? = null

    /**
     * Set while MatchManager.startMatch awaits a grant decision, so a second tap shows a busy
     * toast instead of starting another match; both the grant and reject callbacks clear it.
     */
    private var requesting = false

    /**
     * Filled only when the asset decode succeeds; until then playMatchAnimation restarts the view
     * without setting a new drawable.
     */
    private var videoEntity: SVGAVideoEntity? = null

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Holds the parser only while a decode is in flight; both completion callbacks drop it.
     */
    private var svgaParser: SVGAParser? = null

    // The timer thread takes pairs while the main thread appends a batch.
    private val matchPairs: MutableList<SMatchPair> = Collections.synchronizedList(mutableListOf())

    /**
     * Non-null exactly while a poll schedule is running; startMatchTimer checks it to avoid
     * creating a second Timer.
     */
    private var matchTimer: Timer? = null

    /**
     * Only a RESULT_OK return refreshes the prompt view; a cancelled screen leaves it as is.
     */
    private fun onRealPersonAuthResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            binding?.perfectInfoView?.refresh()
        }
    }

    /**
     * Queued on the root view 500 ms after creation; a null binding skips the check entirely.
     */
    private fun scheduleConsentCheck() {
        binding?.root?.postDelayed({ checkConsentThenRefresh() }, 500)
    }

    private fun checkConsentThenRefresh() {
        ConsentHelper.show(activity) { shown -> onConsentResult(shown) }
    }

    /**
     * The prompt view refreshes whether or not the dialog appeared; the current tab scrolls to top
     * only when it was shown.
     */
    private fun onConsentResult(shown: Boolean) {
        binding?.perfectInfoView?.refresh()
        if (shown) {
            scrollToTop()
        }
    }

    private fun initIfLoggedIn() {
        if (AccountManager.isLogin()) {
            ChatManager.init(context)
        }
    }

    /**
     * Ignored until loadMatchAnimation has set isDataReady, so a tip that arrives earlier is
     * dropped rather than stored.
     */
    private fun updateMatchTip(text: String?) {
        val b = binding ?: return
        if (!b.isDataReady) return
        b.matchTip = text
    }

    /**
     * Wraps one video MatchIndexRequest so success and failure reach a single callback, with null
     * standing for any failure; the Task is bound to this fragment.
     */
    private fun requestMatchIndexes(callback: (SMatchIndexData?) -> Unit) {
        val request = MatchIndexRequest(MediaType.Video, object : ResultListener<SMatchIndexData?> {
            override fun result(data: SMatchIndexData?) {
                callback(data)
            }

            override fun fail(code: ResultCode?) {
                callback(null)
            }
        })
        Task.create(this).with(request).execute()
    }

    /**
     * Public hook that gives the prompt view a 20 dp bottom margin when adjusting and 0 otherwise;
     * it does nothing while that view is not VISIBLE.
     */
    fun adjustBottomMargin(adjusting: Boolean) {
        val b = binding ?: return
        val perfect = b.perfectInfoView ?: return
        if (perfect.visibility != View.VISIBLE) return
        val params = perfect.layoutParams as ViewGroup.MarginLayoutParams
        val targetMargin = if (adjusting) {
            DensityUtil.dp2px(20f)
        } else {
            0
        }
        params.bottomMargin = targetMargin
        perfect.layoutParams = params
    }

    /**
     * Stops any running playback, builds a fresh drawable from the decoded entity with the two
     * avatar URLs bound to the asset's dynamic image keys, and plays it once. Because clearing
     * after stop is off, the last frame stays on screen until the next pair.
     */
    private fun playMatchAnimation(avatarLeft: String, avatarRight: String) {
        val b = binding ?: return
        if (!b.isDataReady) return
        val svgaView = b.svgaView
        if (svgaView.isAnimating) {
            svgaView.stopAnimation()
        }

        val entity = videoEntity
        if (entity != null) {
            val dynamicEntity = SVGADynamicEntity()
            val drawable = SVGADrawable(entity, dynamicEntity)

            // Default headers are shown until the avatar images are loaded
            val leftDefault = ColorHelper.getDrawable(R.drawable.default_header).toBitmap()
            dynamicEntity.setDynamicImage(leftDefault, LEFT_DYNAMIC_NAME)
            val rightDefault = ColorHelper.getDrawable(R.drawable.default_header).toBitmap()
            dynamicEntity.setDynamicImage(rightDefault, RIGHT_DYNAMIC_NAME)
            dynamicEntity.setDynamicImage(avatarLeft, LEFT_DYNAMIC_NAME)
            dynamicEntity.setDynamicImage(avatarRight, RIGHT_DYNAMIC_NAME)

            svgaView.setImageDrawable(drawable)
        }
        svgaView.setLoops(1)
        svgaView.setClearsAfterStop(false)
        svgaView.startAnimation()
    }

    // Shows the next queued pair every 3 seconds
    private fun startMatchTimer() {
        if (matchTimer == null) {
            val timer = Timer()
            // Zero delay makes the first pair show at once. For example, a batch of four pairs
            // plays at 0, 3, 6 and 9 seconds, and the tick at 12 seconds finds the queue empty and
            // fetches again.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    pollNextPair()
                }
            }, 0L, 3000L)
            matchTimer = timer
        }
    }

    /**
     * Also called from the timer's own thread in pollNextPair; Timer.cancel lets the running tick
     * finish and prevents later ones.
     */
    private fun stopMatchTimer() {
        matchTimer?.cancel()
        matchTimer = null
    }

    /**
     * Reused for every retry posted on mainHandler; onDetach clears all of mainHandler's pending
     * callbacks, which cancels a waiting retry.
     */
    private val activateRunnable = Runnable {
        activateMatchIndexes()
    }

    // Loads the next batch of pairs; retries after 3 seconds when none came back
    private fun activateMatchIndexes() {
        // launchWhenStarted holds the request until the fragment is at least STARTED; a failed
        // request arrives as null and only skips the tip and the append.
        lifecycleScope.launchWhenStarted {
            requestMatchIndexes { data ->
                if (data != null) {
                    updateMatchTip(data.tip)
                    matchPairs += data.list
                }
                // Leftover pairs still start the timer, which is a no-op if it is already running.
                // With no pairs the whole request is retried after 3 seconds, so two failures in a
                // row put the third attempt about 6 seconds after the first.
                if (matchPairs.isNotEmpty()) {
                    startMatchTimer()
                } else {
                    mainHandler.postDelayed(activateRunnable, 3000)
                }
            }
        }
    }

    /**
     * Sets the loading state and the data-ready flag before decoding, so tips and animations from
     * the first fetch are accepted even if the decode is still running; the fetch starts alongside
     * the decode.
     */
    private fun loadMatchAnimation() {
        val b = binding ?: return
        b.loading = true
        b.isDataReady = true
        val parser = SVGAParser(context)
        parser.decodeFromAssets(VIDEO_ASSET_NAME, object : SVGAParser.ParseCompletion {
            override fun onError() {
                svgaParser = null
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                videoEntity = videoItem
                svgaParser = null
            }
        })
        svgaParser = parser
        activateMatchIndexes()
    }

    private fun hideMatchAnimation() {
        binding?.loading = false
    }

    /**
     * The extra title must be added before initViewPager, because the adapter's item count and the
     * tab titles both read this list: logged out gives four tabs, logged in gives three.
     */
    private fun initViews() {
        if (!AccountManager.isLogin()) {
            tabTitleList.add("优质")
        }
        refreshMatchAnimation()
        initViewPager()
        bindClickListeners()
        updateVipBadge()
    }

    /**
     * Runs on the Timer thread. It takes and removes the head pair and posts playback to the main
     * thread; when either avatar is null, the pair is still consumed but nothing plays for that
     * tick.
     */
    private fun pollNextPair() {
        val nextPair = matchPairs.firstOrNull()
        if (nextPair != null) {
            matchPairs.remove(nextPair)
            val left = nextPair.avatarL
            val right = nextPair.avatarR
            if (left != null && right != null) {
                MyApplication.runOnMainThread(Runnable {
                    playMatchAnimation(left, right)
                })
            }
        } else {
            // An empty queue ends this timer; the next fetch starts a new one once pairs arrive.
            stopMatchTimer()
            activateMatchIndexes()
        }
    }

    /**
     * On success the returned URL opens in a web view; otherwise the error message, which may be
     * null, is toasted.
     */
    private fun startRealPersonAuth() {
        UserAccountManager.startRealAuth { success, url, error ->
            if (success) {
                WebviewActivity.start(activity, url, false)
            } else {
                ToastUtils.show(error?.msg)
            }
        }
    }

    private fun refreshMatchAnimation() {
        val loggedIn = AccountManager.isLogin()
        if (loggedIn) {
            loadMatchAnimation()
        } else {
            hideMatchAnimation()
        }
    }

    /**
     * An active call blocks every action. A running match is cancelled by the same tap, so the
     * button toggles between starting and cancelling.
     */
    private fun startMatchWithType(matchType: Int) {
        val isInRoom = TRTCCalling.sharedInstance(MyApplication.getInstance()).isInRoom
        if (isInRoom) {
            ToastUtils.showResId(R.string.tips_calling_no_handle)
            return
        }
        val instance = MatchManager.instance()
        if (instance.isMatching()) {
            MatchManager.instance().cancelMatch(context)
        } else if (requesting) {
            ToastUtils.showResId(R.string.sm_match_busy)
        } else {
            // Set before startMatch because the grant may arrive later. Types other than 1 and 2
            // are granted without starting anything, but they still clear the flag.
            requesting = true
            MatchManager.instance().startMatch(matchType, context, object : ActionGrantCallback {
                override fun onGranted() {
                    if (matchType == 1) {
                        startPrimaryMatch()
                    } else if (matchType == 2) {
                        startSecondaryMatch()
                    }
                    requesting = false
                }

                override fun onRejected(requestCode: Int) {
                    requesting = false
                }
            })
        }
    }

    private fun startPrimaryMatch() {
        MatchManager.instance().startPrimary(context)
    }

    private fun startSecondaryMatch() {
        MatchManager.instance().startSecondary(context)
    }

    /**
     * Tips type 1 leads to the real-person authentication screen, which is refused during a call;
     * every other type opens quick replies. Both go through launcher, so a RESULT_OK from either
     * screen refreshes the prompt.
     */
    private fun onMatchActionClicked() {
        val perfect = binding?.perfectInfoView ?: return
        if (perfect.getTipsType() == 1) {
            val isInRoom = TRTCCalling.sharedInstance(MyApplication.getInstance()).isInRoom
            if (isInRoom) {
                ToastUtils.showResId(R.string.tips_avcalling_not_realPersonAuth)
                return
            }
            val intent = Intent(context, RealPersonAuthenticationActivity::class.java)
            // With these flags, an existing instance in the task is brought to the top and the
            // activities above it are cleared, instead of a new copy being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            launcher.launch(intent)
        } else {
            launcher.launch(Intent(context, QuickRepliesActivity::class.java))
        }
    }

    /**
     * Registered as a property initializer, since AndroidX requires registerForActivityResult to
     * be called before the fragment is created.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onRealPersonAuthResult(result)
    }

    /**
     * The badge shows only for a logged-in, charged user outside audit mode whose vip?.isBuyVip is
     * not 1; any failed check hides it. onEvent(PayEvent) repeats this rule, so a change must be
     * made in both places.
     */
    private fun updateVipBadge() {
        val b = binding ?: return
        b.vipBadge.visibility = when {
            RemoteConfig.get().isAuditMode -> View.GONE
            !AccountManager.isLogin() -> View.GONE
            AccountManager.getUser().isCharged != true -> View.GONE
            AccountManager.getUser().vip?.isBuyVip == 1 -> View.GONE
            else -> View.VISIBLE
        }
        b.vipBadge.setOnClickListener { onVipBadgeClick() }
    }

    private fun bindClickListeners() {
        val b = binding ?: return
        b.realAuthButton.setOnClickListener { onRealAuthButtonClick() }
        b.perfectInfoView.btnDo?.setOnClickListener { onMatchButtonClick() }
        b.secondaryButton.setOnClickListener { onSecondaryButtonClick() }
    }

    private fun onVipBadgeClick() {
        ChargeVipActivity.start(mContext, 41)
    }

    private fun onRealAuthButtonClick() {
        startRealPersonAuth()
    }

    private fun onMatchButtonClick() {
        onMatchActionClicked()
    }

    private fun onSecondaryButtonClick() {
        startMatchWithType(2)
    }

    /**
     * Tabs use custom CommLTab views, so selection highlighting is applied by hand in
     * onPageSelected rather than by TabLayout.
     */
    private fun initViewPager() {
        val b = binding ?: return
        b.homePager.adapter = tabAdapter
        b.homePager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        val mediator = TabLayoutMediator(b.homeTabs, b.homePager) { tab, position ->
            configureTab(tab, position)
        }
        mediator.attach()

        b.homePager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Marks only the custom view at the selected position as selected and clears the
                // selection on the others.
                val count = b.homeTabs.tabCount
                for (i in 0 until count) {
                    val tab = b.homeTabs.getTabAt(i) ?: return
                    val customView = tab.customView ?: return
                    customView.isSelected = (tab.position == position)
                }
            }
        })

        ViewPagerTracker.track(b.homePager)
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val tabView = CommLTab(context)
        tabView.setTitle(tabTitleList[position])
        tab.setCustomView(tabView)
    }

    /**
     * Built on first use, and the first title depends on audit mode; initViews may append a fourth
     * entry afterwards.
     */
    private val tabTitleList: ArrayList<String> by lazy {
        val audit = RemoteConfig.get().isAuditMode
        val resId = if (audit) R.string.home_tab_recommand2 else R.string.home_tab_recommand
        arrayListOf(
            ColorHelper.getString(resId),
            ColorHelper.getString(R.string.home_tab_nearby),
            ColorHelper.getString(R.string.home_tab_new)
        )
    }

    private val tabAdapter: TabAdapter by lazy {
        TabAdapter(this)
    }

    /**
     * Forwards only to the child page currently shown; the other pages are not notified.
     */
    override fun onInvisible() {
        super.onInvisible()
        val b = binding ?: return
        val fragment = tabAdapter.getFragment(b.homePager.currentItem)
        if (fragment is BaseFragment) {
            fragment.onInvisible()
        }
    }

    /**
     * Returns early while isPageVisible is false, so in that case the child is not told it became
     * visible.
     */
    override fun onVisible() {
        super.onVisible()
        if (!isPageVisible) {
            return
        }
        val b = binding ?: return
        val fragment = tabAdapter.getFragment(b.homePager.currentItem)
        if (fragment is BaseFragment) {
            fragment.onVisible()
        }
    }

    override fun scrollToTop() {
        val b = binding ?: return
        val fragment = tabAdapter.getFragment(b.homePager.currentItem)
        if (fragment is BaseFragment) {
            fragment.scrollToTop()
        }
    }

    /**
     * Only statuses 3 and 4 recompute the badge, using the same checks as updateVipBadge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayEvent) {
        if (event.status == 3 || event.status == 4) {
            binding?.vipBadge?.visibility = when {
                RemoteConfig.get().isAuditMode -> View.GONE
                !AccountManager.isLogin() -> View.GONE
                AccountManager.getUser().isCharged != true -> View.GONE
                AccountManager.getUser().vip?.isBuyVip == 1 -> View.GONE
                else -> View.VISIBLE
            }
        }
    }

    /**
     * Clears any real-auth callback left in UserAccountManager and registers this fragment with
     * BaseApplication; onDetach undoes the registration.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        UserAccountManager.setRealAuthCallback(null)
        BaseApplication.register(this)
    }

    /**
     * Requests a connection on every start, including each return from the background.
     */
    override fun onStart() {
        super.onStart()
        ConnectionManager.getInstance().connect()
    }

    /**
     * Chat setup runs only when the user is already logged in at view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData(true)
        initIfLoggedIn()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the poll timer; a pending fetch retry on mainHandler is cleared separately in
        // onDetach.
        stopMatchTimer()
    }

    override fun onDetach() {
        super.onDetach()
        mainHandler.removeCallbacksAndMessages(null)
        BaseApplication.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RealAuthEvent) {
        binding?.perfectInfoView?.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RefreshEvent) {
        binding?.perfectInfoView?.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The order matters: binding must exist before initViews reads it, and the consent check
        // is queued only after the views are set up.
        binding = DataBindingUtil.inflate(inflater, R.layout.home_fragment, container, false)
        initViews()
        scheduleConsentCheck()
        return binding?.root
    }

    inner class TabAdapter(fragment: Fragment) :
        AbstractFragmentAdapter(fragment, 1000L) {

        override fun getItemCount(): Int = tabTitleList.size

        /**
         * Position 0 and any unexpected position give type 0, while positions 1 to 3 pass through
         * unchanged, so the fourth tab added for logged-out users gets type 3. Each new page is
         * attached to this fragment through FragmentHelper.
         */
        override fun createFragment(position: Int): BaseFragment {
            val type = when (position) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> 0
            }
            val fragment = HomeUsersFragment.newInstance(type)
            FragmentHelper.attach(this@HomeFragment, fragment)
            return fragment
        }
    }
}
