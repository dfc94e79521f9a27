/*
 * Shows one user's profile page. onCreate stores the uid extra in UserSpaceViewModel, then builds
 * the square photo pager, its indicator, the two-tab pager and the click listeners, and asks the
 * view model for task rewards, the user and the photos. Results come back through LiveData to
 * onUserSpaceResult and onPhotoWallResult, which fill the data-binding variables, the photo wall
 * adapter and the tab fragments. The profile is never held here: currentSpace reads it from the
 * view model on each access, so signature, follow and blacklist changes edit that shared object in
 * place. The voice player is rebuilt after every pause, and the photo wall adapter is released on
 * finish, on a finishing pause and on destroy.
 */
package com.bellenix.xunai.function.space

import account.AccountManager
import account.UserAccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import badge.AgeGenderBadge
import calling.CallInviteManager
import chat.ChatLauncher
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TUICalling
import com.bellenix.module_base.BaseApplication
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.common.AbstractFragmentAdapter
import com.bellenix.xunai.common.bean.HttpResult
import com.bellenix.xunai.databinding.UserSpaceActivityBinding
import com.bellenix.xunai.function.common.bean.UserFollowModel
import com.bellenix.xunai.function.im.event.GiftShowEvent
import com.bellenix.xunai.function.mine.activity.MineLevelActivity
import com.bellenix.xunai.function.mine.activity.edit.MineEditInfoActivity
import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean
import com.bellenix.xunai.function.report.ReportContentActivity
import com.bellenix.xunai.function.space.adapter.PhotoIndicateAdapter
import com.bellenix.xunai.function.space.adapter.UserSpacePhotoWallAdapter
import com.bellenix.xunai.function.space.model.UserSpace
import com.bellenix.xunai.function.space.view.AddBlacklistDialogFragment
import com.bellenix.xunai.view.MorePopupWindow
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.media.BaseMediaListener
import config.RemoteConfig
import dialog.SendGiftDialog
import event.CouponEvent
import app.dialog.AccostHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.ConfirmListener
import log.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import photowall.PhotoWallCache
import player.HomeVideoPlayer
import velrotix.LocationTipsPopup
import result.ResultCodeChecker
import util.ColorHelper
import util.DensityUtil
import util.DisplayUtil
import toast.ToastUtils

class UserSpaceActivity : SystemBarTintActivity() {

    companion object {
        /**
         * 结果回调
         * */
        private var resultCallback: ((Boolean) -> Unit)? = null

        /**
         * Replaces the stored callback, and null clears it; the field lives in the companion, so
         * every instance of the page shares it.
         */
        fun setCallback(callback: ((Boolean) -> Unit)?) {
            resultCallback = callback
        }

        /**
         * 跳转用户空间页
         *
         * @param context Context
         * @param uid 用户Id
         */
        @JvmStatic
        fun start(context: Context?, uid: String?) {
            // The uid travels as the "uid" extra, which onCreate reads back with null mapped to an
            // empty string; with a null context the intent is built but nothing starts.
            val intent = Intent(context, UserSpaceActivity::class.java)
            intent.putExtra("uid", uid)
            context?.startActivity(intent)
        }
    }

    /**
     * Built on first access through ViewModelProvider, so it outlives configuration changes, and
     * every currentSpace read goes through this instance.
     */
    private val viewModel by lazy { ViewModelProvider(this)[UserSpaceViewModel::class.java] }
    private lateinit var binding: UserSpaceActivityBinding

    private lateinit var mTabAdapter: TabAdapter
    /**
     * Created on demand by toggleVoicePlayback and set back to null on every pause and on destroy.
     */
    private var voicePlayer: HomeVideoPlayer? = null
    private var signPopup: LocationTipsPopup? = null
    /**
     * Filled by configureTab, one view per tab in tab order; updateTitles pairs view i with title
     * i.
     */
    private val tabTextViews = ArrayList<TextView>()
    /**
     * Starts with two empty strings; bindSpace later gives it the uid and cover URL. onDestroy
     * sets it to null, which is why every use goes through a safe call.
     */
    private var photoWallAdapter: UserSpacePhotoWallAdapter? = UserSpacePhotoWallAdapter("", "")

    private var photoIndicateAdapter: PhotoIndicateAdapter? = null

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onVoiceSignClick(view: View) {
        toggleVoicePlayback()
    }

    private fun onLevelClick(view: View) {
        openLevel(1)
    }

    private fun onSignClick(view: View) {
        showSignPopup(view)
    }

    private fun onEditInfoClick(view: View) {
        MineEditInfoActivity.start(this)
    }

    private fun onGiftClick(binding: UserSpaceActivityBinding, view: View) {
        // The dialog's callback opens the chat first and then schedules the gift event, so the
        // event is posted after the chat screen is launched.
        SendGiftDialog(
            this@UserSpaceActivity,
            binding.user?.avatarSrc, binding.user?.honeyNum.toString()
        ) {
            openChat()
            launchGiftDelay()
        }.show()
    }

    private fun launchGiftDelay() {
        // Runs on the activity's lifecycle scope, so if the page is destroyed within the 500 ms
        // the coroutine is cancelled and no GiftShowEvent is posted.
        lifecycleScope.launch {
            delay(500)
            BaseApplication.postEvent(GiftShowEvent())
        }
    }

    private fun onMoreClick(view: View) {
        showMoreMenu()
    }

    private fun onFollowClick(view: View) {
        toggleFollow()
    }

    private fun onFollowTextClick(view: View) {
        toggleFollow()
    }

    private fun onChatClick(view: View) {
        openChat()
    }

    private fun onCallClick(view: View) {
        startCall()
    }

    private fun adjustLayoutSizes() {
        // The info layout's negative top margin equals the title bar height, so the info block
        // starts underneath the title bar rather than below it.
        binding.titleBar.layoutParams.height = viewModel.getHeaderHeight()//header height
        (binding.userInfoLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            -viewModel.getHeaderHeight()//info view top margin
        binding.titleBar.isSelected = false
        // The width is the screen width minus 154dp, but never under 120dp; on a 360dp screen that
        // gives 206dp, and on a 250dp screen the 120dp floor applies.
        binding.tvTitleName.maxWidth =
            (DisplayUtil.screenWidth - DisplayUtil.dp2px(154f)).coerceAtLeast(DisplayUtil.dp2px(120f))
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initObserve() {
        // All three observers are tied to this activity's lifecycle, so a result that arrives
        // while the page is stopped is delivered once it starts again.
        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.getUserLiveData().observe(this) { onUserSpaceResult(it) }
        viewModel.getPhotoWallLiveData().observe(this) { onPhotoWallResult(it) }
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.setLoading(loading)
    }

    /**
     * On success the binding, the page fields and the info tab are refreshed from the data. On
     * failure the error message is shown, and the page closes 300 ms later when ResultCodeChecker
     * says so.
     */
    private fun onUserSpaceResult(result: HttpResult<UserSpace>?) {
        if (result == null) {
            return
        }
        // The voice signature plays by itself at most once, after the first load. The flag is
        // cleared so later reloads of the user do not restart it.
        lifecycleScope.launch {
            if (result.isSuccess) {
                val data = result.data
                if (data != null) {
                    binding.setUser(data)
                    bindSpace(data)
                    mTabAdapter.refreshTab(0)
                    // Auto play also needs the viewer to be the remote-config self user, or the
                    // profile to have no video.
                    if (viewModel.getAutoPlayVoice() && (isSelfUser || !data.hasVideo)) {
                        toggleVoicePlayback()
                        viewModel.setAutoPlayVoice(false)
                    }
                }
            } else {
                val code = result.error
                if (code != null) {
                    ToastUtils.show(code.msg)
                    if (ResultCodeChecker.shouldFinish(code)) {
                        binding.root.postDelayed({ finish() }, 300)
                    }
                }
            }
        }
    }

    private fun onPhotoWallResult(result: HttpResult<List<PhotoWallBean>>?) {
        // A null or failed result changes nothing. On success the pager adapter gets the list and
        // the counter is recomputed for the page currently shown.
        lifecycleScope.launch {
            if (result != null) {
                if (result.isSuccess) {
                    photoWallAdapter?.setPhotos(result.data)
                    photoWallAdapter?.notifyDataSetChanged()
                    updatePhotoCounter(binding.photoPager.currentItem)
                    // getItem(0) is null until the pager has created the info fragment; then the
                    // info tab, the cache and the log are skipped, while the pager adapter is
                    // still updated.
                    val listFragment = mTabAdapter.getItem(0)
                    if (listFragment != null) {
                        (listFragment as UserSpaceInfoFragment).showPhotoWall(result.data)
                        if (viewModel.isOwnSpace()) {
                            // Only the owner's photos are stored, as a copy of the list; the 206
                            // branch of onActivityResult reads them back from PhotoWallCache.
                            PhotoWallCache.getInstance().setPhotos(result.data?.let { list -> ArrayList(list) })
                        }
                        Logger.d(
                            "initObserve photos: " + result.data?.size + " data=" + result.data
                        )
                    }
                }
            }
        }
    }

    private fun initPhotoWall() {
        val viewPager = binding.photoPager
        viewPager.adapter = photoWallAdapter
        // The photo pager is square: its height is set to the screen width.
        viewPager.updateLayoutParams {
            height = DisplayUtil.screenWidth
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updatePhotoCounter(position)
            }
        })
        // The adapter receives lifecycle events from the activity until releasePhotoWall removes
        // it.
        photoWallAdapter?.let { lifecycle.addObserver(it) }
    }

    private fun initPhotoIndicator() {
        val recyclerView = binding.photoIndicator
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        photoIndicateAdapter = PhotoIndicateAdapter(null).apply {
            recyclerView.adapter = this
        }
    }

    @SuppressLint("ResourceAsColor", "UseCompatLoadingForDrawables", "InflateParams")
    private fun initTabs() {
        mTabAdapter = TabAdapter(this)
        val viewPager = binding.tabPager
        // With only two tabs, an offscreen limit of 2 keeps both fragments alive once they have
        // been created.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = mTabAdapter

        TabLayoutMediator(
            binding.tabLayout,
            viewPager
        ) { tab: TabLayout.Tab, position: Int -> configureTab(tab, position) }.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Only the second tab refreshes on each selection; the info tab is refreshed from
                // onUserSpaceResult and onActivityResult instead.
                if (position == 1) {
                    mTabAdapter.refreshTab(position)
                }
            }
        })
    }

    /**
     * Called by the mediator once per tab. It inflates a custom tab view and keeps its text view
     * for updateTitles. On API 23 and up the text color is the space_tab color state list,
     * resolved with the activity theme.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val tabView = layoutInflater.inflate(R.layout.user_space_tag, null)
        val tabTextView = tabView.findViewById<TextView>(R.id.space_tag_tab)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val colorStateList = getColorStateList(R.color.space_tab)
            tabTextView.setTextColor(colorStateList)
        } else {
            tabTextView.setTextColor(R.color.comm_gray3)
        }
        tab.customView = tabView
        tabTextViews.add(tabTextView)
    }

    /**
     * Read from RemoteConfig on each access. It is not the same check as viewModel.isOwnSpace(),
     * which gates the owner-only actions on this page.
     */
    private val isSelfUser: Boolean
        get() = RemoteConfig.getInstance().isSelfUser()

    /**
     * True only while the page is resumed; the player listener checks it so the photo wall is not
     * shown again on a page in the background.
     */
    private val isVisible: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    private fun updateBadges() {
        val badges = currentSpace?.badges
        if (badges != null && badges.size > 0) {
            (ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dp2px(14f)
            )).leftMargin = DisplayUtil.dp2px(4f)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updatePhotoCounter(currentItem: Int) {
        val photoCount: TextView = binding.tvPhotoCount
        val count = photoWallAdapter?.itemCount ?: 0
        // The shown index is capped at the count. On index 2 of 5 photos it reads 3/5, and with no
        // photos it reads 0/0, because min(1, 0) is 0.
        photoCount.text = (currentItem + 1).coerceAtMost(count).toString() + "/" + count
    }

    private fun updateTitles() {
        // Titles beyond the number of tab views are ignored, and tab views without a matching
        // title keep their current text.
        val titles = viewModel.getTabTitles()
        for (i in tabTextViews.indices) {
            if (i < titles.size) {
                tabTextViews[i].text = titles[i]
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindSpace(space: UserSpace?) {
        if (space == null) {
            return
        }

        binding.tvNickname.setTextColor(
            ColorHelper.getColor(
                if (space.vip?.isVip == 1) R.color.user_nickname_vip else R.color.textPrimary
            )
        )
        binding.ivVip.visibility = if (space.vip?.isVip == 1) View.VISIBLE else View.GONE
        photoWallAdapter?.let {
            // Only users other than the remote-config self user get the video show value; the uid
            // and cover are set on every bind.
            if (!isSelfUser) {
                it.setVideoShow(space.videoShow)
            }
            it.setUid(viewModel.getUserId())
            it.setCoverUrl(space.avatarSrc)
            it.notifyDataSetChanged()
            updatePhotoCounter(0)
        }
        // The voice entry shows only when voice is enabled for the account and the profile is
        // male.
        binding.setShowVoice(AccountManager.getInstance().isVoiceEnabled() && space.isMale)
        binding.setFollowed(space.isFollowed())
        binding.setHasSignature(!space.signature.isNullOrEmpty())
        AccostHelper.loadLevelFrame(binding.spaceIvWealth, space.userWealthLevel)//添加等级
        AgeGenderBadge.bind(binding.tvGender, space.gender, space.age)// 添加性别年龄
        binding.tvLocation.text = (space.location)//用户地址
        binding.tvFollow.text = (if (space.isFollowed()) "已关注" else "关注TA")//添加关注状态
        updateTitles()
        updateBadges() //徽章组件
        updateVoiceSign() //语音标签
    }

    private fun updateVoiceSign() {
        val user = currentSpace
        val voView = binding.voiceSignView
        if (user?.hasVoice() == true) {
            voView.visibility = View.VISIBLE
            voView.setVoiceSign(currentSpace?.voiceSignature)
        } else {
            // INVISIBLE rather than GONE, so the voice view keeps its layout space when the user
            // has no voice signature.
            voView.visibility = View.INVISIBLE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results are ignored. Request 102 refreshes the second tab, 204 saves the returned
        // SIGN extra, 206 reloads photos from PhotoWallCache, and any other code reloads the whole
        // user.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            102 -> mTabAdapter.refreshTab(1)
            204 -> {
                val sign = data!!.getStringExtra("SIGN")
                val user = currentSpace
                // Changes the view model's object in place, because currentSpace returns that
                // object, so the info tab shows the new signature without a reload.
                user?.signature = sign
                mTabAdapter.refreshTab(0)
            }

            206 -> {
                val photos = PhotoWallCache.getInstance().getPhotos()
                // Returns without touching the pager when the info fragment has not been created
                // yet.
                val listFragment = mTabAdapter.getItem(0) ?: return

                (listFragment as UserSpaceInfoFragment).showPhotoWall(photos)

                val adapter = photoWallAdapter ?: return
                adapter.setPhotos(photos)

                // 如果当前选中照片大于照片数量，重置一下选中
                val currentItem = binding.photoPager.currentItem
                // Example: with 4 photos left and index 4 selected, 4 > 3 moves the pager to index
                // 3, and onPageSelected then updates the counter. Otherwise the counter is
                // refreshed here directly.
                if (currentItem > adapter.itemCount - 1) {
                    binding.photoPager.currentItem = adapter.itemCount - 1
                } else {
                    updatePhotoCounter(currentItem)
                }
                adapter.notifyDataSetChanged()
            }

            else -> viewModel.loadUser()
        }
    }

    /**
     * The listeners call the handlers above. The edit button gets a listener only on the owner's
     * own space.
     */
    private fun initListener() {
        //返回按钮
        binding.ivBack.setOnClickListener { onBackClick(it) }
        // 更多按钮
        binding.ivMore.setOnClickListener { onMoreClick(it) }
        //关注按钮
        binding.btnFollow.setOnClickListener { onFollowClick(it) }
        //关注按钮文本点击
        binding.tvFollow.setOnClickListener { onFollowTextClick(it) }
        // The chat button opens a chat with this user once the profile has loaded.
        binding.btnChat.setOnClickListener { onChatClick(it) }
        //电话按钮
        binding.btnCall.setOnClickListener { onCallClick(it) }
        //语音签名
        binding.voiceSignView.setOnClickListener { onVoiceSignClick(it) }
        // 等级图标
        binding.spaceIvWealth.setOnClickListener { onLevelClick(it) }
        // Tapping the location text shows the location tips popup beside it.
        binding.tvLocation.setOnClickListener { onSignClick(it) }
        //编辑资料
        if (viewModel.isOwnSpace()) {
            binding.btnEditInfo.setOnClickListener { onEditInfoClick(it) }
        }
        //发送礼物
        binding.btnGift.setOnClickListener { onGiftClick(binding, it) }
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // Order matters: the pager sizes and the app bar listener are set before the tabs, and
        // updateTitles runs after initTabs has attached the mediator that creates the tab text
        // views.
        adjustLayoutSizes()
        initPhotoWall()
        initAppBarListener()
        // top margin for title
        val titleView = binding.titleLayout
        val layoutParams = (titleView.layoutParams as ViewGroup.MarginLayoutParams)
        // Moves the title row below the status bar, since onCreate turns fitsSystemWindows off.
        layoutParams.topMargin = DensityUtil.getStatusBarHeight()
        initTabs()
        updateTitles()
        initPhotoIndicator()
    }

    /**
     * Stops lifecycle callbacks to the adapter before telling it to release. Once onDestroy has
     * set the field to null, this does nothing.
     */
    private fun releasePhotoWall() {
        photoWallAdapter?.let {
            lifecycle.removeObserver(it)
            it.onDestroy()
        }
    }

    override fun finish() {
        super.finish()
        // The photo wall is released as soon as finish is requested, before onPause and onDestroy
        // run.
        releasePhotoWall()
    }

    /**
     * Not cached: each read returns the view model's current user, which is null until a load
     * succeeds.
     */
    private val currentSpace: UserSpace?
        get() = viewModel.getUser()

    /**
     * Two fixed tabs: position 0 is the info fragment and position 1 the dynamic fragment.
     */
    inner class TabAdapter(activity: FragmentActivity) :
        AbstractFragmentAdapter(activity, 5000L) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): BaseFragment {
            // The info fragment starts from whatever user is loaded when it is created, which may
            // be null; refreshTab(0) later gives it the loaded user.
            return if (position == 0) {
                //资料
                UserSpaceInfoFragment.newInstance(viewModel.getUserId()).also {
                    it.resetUser(currentSpace)
                }
            } else {
                //动态
                DynamicFragment.newInstance(viewModel.getUserId()).also {
                    it.setContainer(binding.dynamicAnchor)
                }
            }
        }

        fun refreshTab(position: Int) {
            // Does nothing while getItem has no fragment for the position. Otherwise the info
            // fragment gets the current user, and any other BaseFragment has refresh called.
            val fragment = getItem(position) ?: return
            if (fragment is UserSpaceInfoFragment) {
                fragment.resetUser(currentSpace)
            } else if (fragment is BaseFragment) {
                fragment.refresh()
            }
        }
    }

    private fun onBlacklistResult(
        space: UserSpace?,
        isBlock: Boolean,
        isSuccess: Boolean,
        model: Unit?,
        code: ResultCode?
    ) {
        // Only the relationship's blocked flag changes, and only when the request succeeded.
        if (isSuccess) {
            space?.relationship?.setBlocked(if (isBlock) 1 else 0)
        }
    }

    private fun onFollowResult(
        follow: Boolean,
        space: UserSpace?,
        isSuccess: Boolean,
        model: UserFollowModel?,
        code: ResultCode?
    ) {
        // On success the button state, the shared relationship and the follow text switch
        // together, so the next toggleFollow reads the new state from binding.followed.
        if (isSuccess) {
            binding.setFollowed(follow)
            space?.relationship?.setFollowed(if (follow) 1 else 0)
            binding.tvFollow.text = (if (follow) "已关注" else "关注TA")
        }
    }

    /**
     * 黑名单操作
     */
    private fun toggleBlacklist() {
        // Reached only from the more menu, which returns early when no user is loaded. Unblocking
        // is sent at once; blocking waits for confirmation in AddBlacklistDialogFragment.
        if (currentSpace!!.isBlocked()) {
            //从黑名单移除
            setBlacklisted(false)
        } else {
            //加入黑名单
            val dialogFragment = AddBlacklistDialogFragment()
            dialogFragment.setListener(object : ConfirmListener() {
                override fun onConfirm() {
                    setBlacklisted(true)
                }
            })
            dialogFragment.show(
                supportFragmentManager,
                "add_blacklist"
            )
        }
    }

    private fun setBlacklisted(block: Boolean) {
        // The callback reads currentSpace again, so it updates whatever profile the view model
        // holds when the response arrives.
        AccostHelper.blockUser(
            this,
            viewModel.getUserId(),
            block
        ) { isSuccess, data, code ->
            onBlacklistResult(currentSpace, block, isSuccess, data, code)
        }
    }

    private fun startCall() {
        // A call invite is sent only when a profile is loaded and the page is not the viewer's own
        // space.
        if (currentSpace != null) {
            if (!viewModel.isOwnSpace()) {
                //呼叫对方
                CallInviteManager.invite(viewModel.getUserId(), 1, TUICalling.Source.NORMAL.ordinal, 8)
            }
        }
    }

    private fun openChat() {
        // A loaded profile is needed for the nickname and avatar passed to the chat screen.
        if (currentSpace == null) {
            return
        }

        ChatLauncher.startChat(
            this,
            viewModel.getUserId(),
            currentSpace!!.nickName,
            currentSpace!!.avatarSrc
        )
    }

    private fun openLevel(position: Int) {
        // Only the owner opens the level page, with the position passed through; on other profiles
        // the tap does nothing.
        if (viewModel.isOwnSpace()) {
            MineLevelActivity.start(this, position)
        }
    }

    private fun showSignPopup(anchor: View) {
        // The popup is created once and reused for later taps; onDestroy drops the reference.
        if (signPopup == null) {
            signPopup = LocationTipsPopup(this)
        }
        signPopup!!.showLeftOf(anchor)
    }

    private fun toggleFollow() {
        val user = currentSpace ?: return

        // The target is the opposite of binding.followed, which onFollowResult changes only on
        // success, so taps made before a response all send the same target.
        val isFollow = !binding.followed

        AccostHelper.followUser(
            this,
            user.uid,
            isFollow
        ) { isSuccess, data, code ->
            onFollowResult(isFollow, currentSpace, isSuccess, data, code)
        }
    }

    private fun showMoreMenu() {
        if (currentSpace == null) {
            return
        }
        val popupWindow = MorePopupWindow(this)
        // Item 0 is report and item 1 is the blacklist action, labelled from the current blocked
        // state. The popup dismisses itself after either item.
        popupWindow.setItemTitles(
            intArrayOf(
                R.string.report,
                if (currentSpace!!.isBlocked()) R.string.remove_blacklist else R.string.add_blacklist
            )
        )
        popupWindow.setListener(object : MorePopupWindow.MorePopupListener {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    openReport()
                } else if (position == 1) {
                    toggleBlacklist()
                }
                popupWindow.dismiss()
            }

            override fun onCancel() {}
        })
        popupWindow.showAtBottom(binding.root)
    }

    private fun toggleVoicePlayback() {
        // Builds the player on first use after creation or after a pause, then calls play. The
        // listener hides the photo wall while preparing and shows it again on pause or completion,
        // but only while the page is resumed.
        if (voicePlayer == null) {
            val playListener: BaseMediaListener = object : BaseMediaListener() {
                override fun onAutoCompletion() {
                    super.onAutoCompletion()
                    if (isVisible) photoWallAdapter?.show()
                }

                override fun onStatePause() {
                    super.onStatePause()
                    if (isVisible) photoWallAdapter?.show()
                }

                override fun onStatePreparing() {
                    super.onStatePreparing()
                    photoWallAdapter?.hide()
                }
            }
            voicePlayer = HomeVideoPlayer(this, playListener).also {
                it.bindView(binding.voiceSignView)
            }
        }
        voicePlayer?.play()
    }

    private fun openReport() {
        ReportContentActivity.start(this, viewModel.getUserId(), 8, 0)
    }

    private fun initAppBarListener() {
        // maxH is 60% of the total scroll range. With a range of 500, maxH is 300; an offset of
        // -150 gives scale 0.5, so the title is half visible and the bar background and dark icons
        // use alpha 127. From -300 onward they are fully opaque.
        var maxH = 0
        val offsetChangedListener =
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset: Int ->
                if (maxH <= 0) {
                    // Computed on the first callback with a positive scroll range and then kept;
                    // while the range is still 0, the value is computed again on the next
                    // callback.
                    maxH = (binding.appBarLayout.totalScrollRange * 0.6).toInt()
                }
                // 设置透明度
                if (verticalOffset >= 0) {
                    binding.titleBar.isSelected = false
                    binding.titleBar.background.mutate().alpha = 255
                    val color = ColorStateList.valueOf(Color.WHITE)
                    binding.ivBack.imageTintList = color
                    binding.ivMore.imageTintList = color
                    binding.tvTitleName.alpha = 0f
                } else if (verticalOffset in (-binding.appBarLayout.totalScrollRange + 20)..0) {
                    binding.titleBar.isSelected = true
                    val scale = (-verticalOffset * 1.0f / maxH).coerceAtMost(1.0f)
                    binding.tvTitleName.alpha = scale
                    val alpha = (scale * 255).toInt()
                    binding.titleBar.background.mutate().alpha = alpha
                    val color = ColorStateList.valueOf(
                        Color.argb(alpha, 0, 0, 0)
                    )
                    binding.ivBack.imageTintList = color
                    binding.ivMore.imageTintList = color
                }
            }
        binding.appBarLayout.addOnOffsetChangedListener(offsetChangedListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base activity sees it during its own setup.
        fitsSystemWindows = false
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.user_space_activity)
        // Registers for bus events such as CouponEvent; onDestroy unregisters.
        BaseApplication.register(this)
        // The uid must be in the view model before initView and initListener, because isOwnSpace
        // and getUserId depend on it.
        viewModel.setUserId(intent.getStringExtra("uid") ?: "")
        initView()
        initListener()
        initObserve()

        binding.setOwnSpace(viewModel.isOwnSpace())
        binding.setFreeVideo(viewModel.canPlayFreeVideo())
        viewModel.loadTaskRewards()
        viewModel.loadUser()
        viewModel.loadPhotos()

    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.unregister(this)
        // The player and popup references are dropped here, and the photo wall adapter is released
        // before its field is set to null.
        voicePlayer?.onDestroy()
        voicePlayer = null
        signPopup = null
        releasePhotoWall()
        photoWallAdapter = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CouponEvent) {
        // On other users' spaces, a coupon event reads the free-video setting again from the user
        // config.
        if (!viewModel.isOwnSpace()) {
            binding.setFreeVideo(UserAccountManager.getUserConfig().callFreeVideoEnable())
        }
    }

    /**
     * The player is destroyed on every pause. The next toggleVoicePlayback builds a new one bound
     * to voiceSignView.
     */
    override fun onPause() {
        super.onPause()
        voicePlayer?.autoCompletion()
        voicePlayer?.onDestroy()
        voicePlayer = null
        // When finishing, the photo wall is released here rather than waiting for onDestroy.
        if (isFinishing) {
            releasePhotoWall()
        }
    }
}
