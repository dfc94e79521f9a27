/*
 * Shows the signed-in user's own profile page. The cached profile is bound first, then refreshed
 * from the network together with the invite reward, charge promotion, ads and task rewards, each
 * written into the data binding as its result arrives. A grid of feature entries, built by gender
 * and audit mode, and the header views send taps to other screens. Invite reward marquee entries
 * rotate every four seconds on a Timer whose ticks are posted back to the main thread; the timer
 * is cancelled on pause or hide and started again after the next reload.
 */
package com.bellenix.xunai.function.mine

import util.DensityUtil
import toast.ToastUtils
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.njct.tcthl.R
import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.common.Relationship
import com.bellenix.xunai.databinding.MineFragmentBinding
import com.bellenix.xunai.function.ad.Ads
import com.bellenix.xunai.function.charge.ChargeGoldActivity
import com.bellenix.xunai.function.charge.ChargeVipActivity
import com.bellenix.xunai.function.charge.bean.ChargeActivityBean
import com.bellenix.xunai.function.charge.request.ChargeActivityRequest
import com.bellenix.xunai.function.friendprofit.InviteDetailActivity
import com.bellenix.xunai.function.message.RelationshipActivity
import com.bellenix.xunai.function.mine.activity.DynamicActivity
import com.bellenix.xunai.function.mine.activity.GoddessPrivilegeActivity
import com.bellenix.xunai.function.mine.activity.MineAuthActivity
import com.bellenix.xunai.function.mine.activity.MineLevelActivity
import com.bellenix.xunai.function.mine.activity.MyEarningsActivity
import com.bellenix.xunai.function.mine.activity.edit.MineEditInfoActivity
import com.bellenix.xunai.function.mine.activity.setting.SettingActivity
import com.bellenix.xunai.function.mine.adapter.MineAbilityAdapter
import com.bellenix.xunai.function.mine.bean.InviteReward
import com.bellenix.xunai.function.mine.bean.MineAbility
import com.bellenix.xunai.function.mine.bean.MineAbilityType
import com.bellenix.xunai.function.mine.bean.MineEvent
import com.bellenix.xunai.function.mine.bean.MySpace
import com.bellenix.xunai.function.mine.bean.TaskReward
import com.bellenix.xunai.function.mine.bean.WarningsAboutInviteesCountBean
import com.bellenix.xunai.function.mine.request.InviteRewardRequest
import com.bellenix.xunai.function.mine.view.FemaleTaskListDialog
import com.bellenix.xunai.function.module.accost.AccostEditorActivity
import com.bellenix.xunai.function.quickreply.QuickRepliesActivity
import com.bellenix.xunai.function.report.ReportCenterActivity
import com.bellenix.xunai.function.webview.WebviewActivity
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.HttpCallBack
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import deeplink.DeepLinkRouter
import warnings.InviteeCountManager
import config.RemoteConfig
import app.dialog.AccostHelper
import util.ColorHelper
import image.ImageLoader
import network.NetworkUtil
import kg.StatusBarUtil
import org.greenrobot.eventbus.ThreadMode
import account.AccountManager
import account.UserAccountManager
import badge.AgeGenderBadge
import org.greenrobot.eventbus.Subscribe
import log.Logger
import request.AdsRequest
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class MineFragment : BaseFragment() {

    /**
     * Time of the last successful invite reward load; onVisible compares it with now to choose
     * between a full reload and only resuming the marquee. Starting at 0 makes the first check
     * always take the reload branch.
     */
    private var lastUpdateTime = 0L
    private lateinit var binding: MineFragmentBinding
    /**
     * Kept so loadInviteReward can skip starting a second request while this one is still running.
     */
    private var inviteRewardRequest: InviteRewardRequest? = null
    private var inviteReward: InviteReward? = null
    /**
     * Position in inviteReward.marquee of the entry to show on the next timer tick.
     */
    private var marqueeIndex = 0
    private var inviteTimer: Timer? = null
    private var marqueeTimer: Timer? = null
    /**
     * Starts from the cached profile, so bindUserInfo has data to show even when the network is
     * unavailable; loadMySpace replaces it with the server copy.
     */
    private var mySpace: MySpace = UserAccountManager.getMySpace()
    private var firstResume = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.mine_fragment, container, false)
        // Posted so that it runs after layout, when the header's screen position is known.
        binding.root.post { applyStatusBarPadding() }
        binding.setShowBadge(false)
        binding.setIsAuditMode(RemoteConfig.getInstance().isAuditMode())
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view and binding exist.
        BaseApplication.registerEventBus(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BaseApplication.unregisterEventBus(this)
    }

    /**
     * Delivered on the main thread, so the binding can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(warningsAboutInviteesCountBean: WarningsAboutInviteesCountBean) {
        refreshInviteNotice()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(mineEvent: MineEvent) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the cached profile at once; loadUserData(true) below refreshes it, or binds it
        // again offline.
        binding.setMySpace(mySpace)
        binding.setIsMale(AccountManager.isMale())
        onBindClickListener()
        loadUserData(true)
        loadAll()
        refreshState()
        initAbility()
    }

    private fun onBindClickListener() {
        binding.mineIncome.setOnClickListener { onIncomeClick(it) }
        binding.mineEarnings.setOnClickListener { onEarningsClick(it) }
        binding.mineGold.setOnClickListener { onGoldClick(it) }
        binding.mineCharge.setOnClickListener { onChargeClick(it) }
        binding.mineFriends.setOnClickListener { onFriendsClick(it) }
        binding.mineFollow.setOnClickListener { onFollowClick(it) }
        binding.mineFans.setOnClickListener { onFansClick(it) }
        binding.mineService.setOnClickListener { onServiceClick(it) }
        binding.mineEditInfo.setOnClickListener { onEditInfoClick(it) }
        binding.mineAvatar.setOnClickListener { onAvatarClick(it) }
    }

    private fun loadAll() {
        // With no network nothing is requested, so the previous banner, charge text and invite
        // data stay on screen.
        if (!NetworkUtil.isNetworkAvailable(context)) return
        loadInviteReward()
        loadChargeActivity()
        loadAds()
        binding.mineTaskView.refresh()
    }

    private fun loadAds() {
        val request: AdsRequest = AdsRequest(object : ResultListener<Ads?> {
            override fun result(ads: Ads?) {
                // A null result leaves the banner as it is; an empty list hides it.
                ads?.apply {
                    if (ads.list.isNotEmpty()) {
                        binding.mineBanner.scaleType = ImageView.ScaleType.CENTER_CROP
                        binding.mineBanner.visibility = View.VISIBLE
                        binding.mineBanner.setAds(ads.list)
                    } else {
                        binding.mineBanner.visibility = View.GONE
                    }
                }
            }

            // Failures are ignored, so the banner keeps whatever state it had before.
            override fun fail(resultCode: ResultCode?) {

            }
        }, 29)
        Task.create(this).with(request).execute()
    }

    private fun loadChargeActivity() {
        val request = ChargeActivityRequest(29, object : ResultListener<ChargeActivityBean?> {
            override fun result(bean: ChargeActivityBean?) {
                // The promotion text is shown only when the server marks it for display; any other
                // result, null included, clears it with null.
                if (bean?.isDisplay == true) {
                    binding.setChargeText(bean.text)
                } else {
                    binding.setChargeText(null)
                }
            }

            override fun fail(resultCode: ResultCode?) {}
        })
        Task.create(this).with(request).execute()
    }

    private fun loadTaskReward() {
        // A failed request only shows the server message as a toast and leaves the bound rewards
        // unchanged.
        UserAccountManager.requestTaskReward { success, reward, resultCode ->
            if (!success) {
                ToastUtils.show(resultCode?.msg)
                return@requestTaskReward
            }
            bindTaskReward(reward)
        }
    }

    private fun bindTaskReward(reward: TaskReward?) {
        binding.setMoreReward(reward?.moreReward)
        binding.setAuthReward(reward?.authReward)
    }

    private fun loadInviteReward() {
        // Only one invite reward request runs at a time; a call made while one is in flight
        // returns without doing anything.
        inviteRewardRequest?.apply {
            if (isRunning) return
        }
        InviteRewardRequest(object : HttpCallBack<InviteReward> {
            override fun callback(success: Boolean, reward: InviteReward?, resultCode: ResultCode?) {
                if (!success) {
                    ToastUtils.show(resultCode?.msg)
                    return
                }
                // Only a successful response stamps the time, so after a failure the next
                // onVisible loads everything again.
                lastUpdateTime = System.currentTimeMillis()
                inviteReward = reward
                refreshInviteNotice()
                // Restarts the marquee with the new list; startMarqueeTimer does nothing if its
                // timer already exists.
                startMarqueeTimer()
            }
        }).apply {
            inviteRewardRequest = this
            Task.create(this@MineFragment).with(this).execute()
        }
    }

    /**
     * refresh is true only for the first load from onViewCreated; there, offline or failed loads
     * still bind the cached profile, while later calls from onVisible leave the views as they are.
     */
    private fun loadUserData(refresh: Boolean = false) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (refresh) bindUserInfo()
            return
        }
        loadMySpace(refresh)
        loadTaskReward()
    }

    private fun refreshState() {}

    private fun loadMySpace(refresh: Boolean) {
        UserAccountManager.requestMySpace { success, space, resultCode ->
            if (!success) {
                if (refresh) bindUserInfo()
                ToastUtils.show(resultCode?.msg)
                return@requestMySpace
            }
            // A successful but empty response is handled like a failure, without a toast.
            if (space == null) {
                if (refresh) bindUserInfo()
                return@requestMySpace
            }
            mySpace = space
            bindUserInfo()
        }
    }

    private fun bindUserInfo() {
        binding.setMySpace(mySpace)

        // The VIP colour and badge are used only when vip.isVip equals 1; a null vip object or any
        // other value gives the normal colour and hides the badge.
        binding.mineNickname.setTextColor(
            ColorHelper.getColor(
                if (mySpace.vip?.isVip == 1) R.color.user_nickname_vip else R.color.textPrimary
            )
        )
        binding.mineIvVip.setVisibility(
            if (mySpace.vip?.isVip == 1) View.VISIBLE else View.GONE
        )

        ImageLoader.load(mySpace.avatarSrc, binding.mineAvatar)

        binding.mineGender.isSelected = mySpace.isMale

        AccostHelper.loadLevelFrame(binding.mineIvWealth, mySpace.userWealthLevel)

        AccostHelper.loadLevelFrame(
            binding.mineIvCharm, mySpace.userCharmLevel
        )

        AccostHelper.loadAvatar(
            binding.mineIvLevel, mySpace.recommendLevel?.levelImg, DensityUtil.dp(45f), true
        )

        AgeGenderBadge.bind(binding.mineGender, mySpace.gender, mySpace.age)
    }

    /**
     * A header whose top sits at screen y 0 lies under the status bar, so it is pushed down by the
     * status bar height; at any other y something above it already takes that space and no padding
     * is added.
     */
    private fun applyStatusBarPadding() {
        val loc = IntArray(2)
        binding.mineHeader.getLocationOnScreen(loc)
        if (loc[1] == 0) {
            binding.mineHeader.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0)
        }
    }

    /**
     * Called after each invite reward load and on every invitee count event.
     */
    private fun refreshInviteNotice() {
        val warningsAboutInviteesCountBean = InviteeCountManager.getInstance().getWarnings()

        // A missing warnings object counts as 0. Any pending invitee warning takes priority and
        // shows the generic new-message text; otherwise the notice shows today's invite reward,
        // which may be null.
        if ((warningsAboutInviteesCountBean?.count ?: 0) > 0) {
            binding.setInviteNotice(getString(R.string.you_have_new_msg))
            setNoticeVisible(visible = true)
            return
        }

        binding.setInviteNotice(inviteReward?.todayReward)
        setNoticeVisible(visible = false)
    }

    private fun updateMarquee() {
        // A non-null empty list stops the rotation, clears the text and resets the index; a null
        // or non-empty list starts the timer again, and a null list then makes every tick return
        // early.
        val marquee = inviteReward?.marquee
        if (marquee != null && marquee.isEmpty()) {
            binding.setMarquee(null)
            marqueeIndex = 0
            cancelTimers()
        } else {
            startMarqueeTimer()
        }
    }

    private fun startMarqueeTimer() {
        // The null check keeps at most one timer at a time; cancelTimers sets the field back to
        // null so a later call can create a new one.
        if (inviteTimer == null) {
            val timerTask: TimerTask = object : TimerTask() {
                override fun run() {
                    // TimerTask.run executes on the timer's own thread, so the view update is
                    // posted to the main thread.
                    binding.root.post(Runnable { this@MineFragment.showNextMarquee() })
                }
            }
            Timer("MINE_INVITE_TIMER").apply {
                inviteTimer = this
                // First tick at once, then one every 4000 ms.
                schedule(timerTask, 0, 4000)
            }
        }
    }

    /**
     * Shows the entry at marqueeIndex and advances the index with wrap-around. For example with 3
     * entries and index 2 it shows entry 2, then the next index 3 wraps to 0; if a new, shorter
     * list arrives while the index is 5, the index is reset to 0 before use.
     */
    private fun showNextMarquee() {
        val marquee = inviteReward?.marquee ?: return
        if (marquee.isEmpty()) return

        val index = marqueeIndex
        if (index >= marquee.size || index < 0) {
            marqueeIndex = 0
        }

        binding.setMarquee(marquee[marqueeIndex])

        val next = marqueeIndex + 1
        marqueeIndex = next
        if (next >= marquee.size) {
            marqueeIndex = 0
        }
    }

    private fun cancelTimers() {
        inviteTimer?.apply {
            cancel()
            inviteTimer = null
        }
        marqueeTimer?.apply {
            cancel()
            marqueeTimer = null
        }
    }

    private fun startPage(cls: Class<*>?) {
        startActivity(Intent(context, cls))
    }

    /**
     * Every grid entry is routed by its MineAbilityType. SCORE reads the credit URL from the field
     * mySpace, while INVITE and TASK read their URLs from the mySpace held in the binding;
     * bindUserInfo sets both to the same object.
     */
    private fun setAbilityClickListener(mineAbilityAdapter: MineAbilityAdapter) {
        mineAbilityAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter?.getItem(position)
            // Ignores positions that do not resolve to a MineAbility item.
            if (item !is MineAbility) return@setOnItemClickListener
            when (item.type) {
                MineAbilityType.SCORE -> {
                    DeepLinkRouter.dispatchUrl(requireContext(), mySpace.credit?.url)
                }
                MineAbilityType.INVITE -> {
                    WebviewActivity.start(activity, "${binding.mySpace?.inviteUrl}", false)
                }
                MineAbilityType.INVITE_LIST -> {
                    startPage(InviteDetailActivity::class.java)
                }
                MineAbilityType.TASK -> {
                    WebviewActivity.start(activity, "${binding.mySpace?.taskUrl}", false)
                }
                MineAbilityType.AUTHENTICATION -> {
                    startPage(MineAuthActivity::class.java)
                }
                MineAbilityType.LEVEL -> {
                    startPage(MineLevelActivity::class.java)
                }
                MineAbilityType.GODDESS -> {
                    startPage(GoddessPrivilegeActivity::class.java)
                }
                MineAbilityType.VIP -> {
                    ChargeVipActivity.start(requireActivity(), 41)
                }
                MineAbilityType.MESSAGE -> {
                    startPage(AccostEditorActivity::class.java)
                }
                MineAbilityType.HELLO -> {
                    startPage(QuickRepliesActivity::class.java)
                }
                MineAbilityType.DYNAMIC -> {
                    DynamicActivity.start(requireActivity())
                }
                MineAbilityType.SERVICE -> {
                    WebviewActivity.start(activity, "${RemoteConfig.getInstance().getServiceUrl()}", false)
                }
                MineAbilityType.REPORT -> {
                    startPage(ReportCenterActivity::class.java)
                }
                MineAbilityType.SETTING -> {
                    startPage(SettingActivity::class.java)
                }
                else -> {}
            }
        }
    }

    private fun initAbility() {
        // The order of additions is the order shown in the grid. Males outside audit mode get the
        // two invite entries and non-males get the goddess entry, so the grid has 13, 12 or 11
        // items; with 4 columns, 13 items fill three rows and put one item on a fourth.
        val dataList: MutableList<MineAbility> = ArrayList()
        dataList.add(MineAbility(MineAbilityType.SCORE, "信誉分", R.drawable.icon_mine_goodwill))
        if (AccountManager.isMale() && !RemoteConfig.getInstance().isAuditMode()) {
            dataList.add(MineAbility(MineAbilityType.INVITE, "邀请有奖", R.drawable.icon_mine_invite))
            dataList.add(MineAbility(MineAbilityType.INVITE_LIST, "我的邀请", R.drawable.icon_mine_invite_list))
        }
        dataList.add(MineAbility(MineAbilityType.TASK, "做任务", R.drawable.icon_mine_task))
        dataList.add(MineAbility(MineAbilityType.AUTHENTICATION, "我的认证", R.drawable.icon_mine_auth))
        dataList.add(MineAbility(MineAbilityType.LEVEL, "我的等级", R.drawable.icon_mine_level))
        if (!AccountManager.isMale()) {
            dataList.add(MineAbility(MineAbilityType.GODDESS, "女神秀", R.drawable.icon_mine_goddess))
        }
        dataList.add(MineAbility(MineAbilityType.VIP, "我的会员", R.drawable.icon_mine_vip))
        dataList.add(MineAbility(MineAbilityType.MESSAGE, "搭讪消息", R.drawable.icon_mine_msg))
        dataList.add(MineAbility(MineAbilityType.HELLO, "快捷打招呼", R.drawable.icon_mine_hi))
        dataList.add(MineAbility(MineAbilityType.DYNAMIC, "我的动态", R.drawable.icon_mine_dynamic))
        dataList.add(MineAbility(MineAbilityType.SERVICE, "咨询客服", R.drawable.icon_mine_service))
        dataList.add(MineAbility(MineAbilityType.REPORT, "举报中心", R.drawable.icon_mine_report))
        dataList.add(MineAbility(MineAbilityType.SETTING, "设置", R.drawable.icon_mine_setting))

        val recyclerView = binding.mineAbilityList
        val abilityAdapter = MineAbilityAdapter(dataList)
        // The listener is attached before the adapter is given to the list.
        setAbilityClickListener(abilityAdapter)
        recyclerView.adapter = abilityAdapter
        recyclerView.layoutManager = GridLayoutManager(
            recyclerView.context, 4
        )
    }

    override fun onVisible() {
        super.onVisible()
        // 刷新一下用户信息
        Logger.info("Mine onVisible")
        // For example, after a load at time t, becoming visible at t+10 s only resumes the
        // marquee, while at t+45 s everything is loaded again.
        if (System.currentTimeMillis() - lastUpdateTime < 30 * 1000L) {
            updateMarquee()
        } else {
            loadAll()
        }
        // Without the refresh flag, an offline or failed profile load here does not rebind the
        // views.
        loadUserData()
        refreshState()

        // For non-male accounts the task list dialog is requested on every visibility change, and
        // also on the first resume below.
        if (!AccountManager.isMale()) {
            FemaleTaskListDialog.show(childFragmentManager)
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Stops the marquee ticks while the page is hidden; onVisible starts them again through
        // updateMarquee or a reload.
        cancelTimers()
    }

    override fun onResume() {
        super.onResume()
        // The flag limits this dialog request to the first resume of this fragment instance.
        if (firstResume) {
            firstResume = false
            if (!AccountManager.isMale()) {
                FemaleTaskListDialog.show(childFragmentManager)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        cancelTimers()
    }

    private fun onIncomeClick(view: View?) {
        startActivity(Intent(context, MyEarningsActivity::class.java))
    }

    private fun onGoldClick(view: View?) {
        startActivity(Intent(context, ChargeGoldActivity::class.java))
    }

    private fun onFriendsClick(view: View?) {
        RelationshipActivity.open(context, Relationship.FRIEND.value)
    }

    private fun onFollowClick(view: View?) {
        RelationshipActivity.open(context, Relationship.FOLLOW.value)
    }

    private fun onFansClick(view: View?) {
        RelationshipActivity.open(context, Relationship.FANS.value)
    }

    /**
     * The view is disabled until the service link request answers, which blocks repeat taps from
     * sending more requests; it is enabled again on both success and failure.
     */
    private fun onServiceClick(view: View) {
        view.setEnabled(false)
        UserAccountManager.requestServiceLink { success, link, resultCode ->
            if (success) {
                WebviewActivity.start(context, link)
            } else {
                ToastUtils.show(resultCode?.msg)
            }
            view.setEnabled(true)
        }
    }

    private fun onEditInfoClick(view: View?) {
        MineEditInfoActivity.Launcher.start(requireActivity())
    }

    private fun onAvatarClick(view: View?) {
        MineEditInfoActivity.Launcher.start(requireActivity())
    }

    private fun onEarningsClick(view: View?) {
        startActivity(Intent(context, MyEarningsActivity::class.java))
    }

    private fun onChargeClick(view: View?) {
        startActivity(Intent(context, ChargeGoldActivity::class.java))
    }

    private fun setNoticeVisible(@Suppress("UNUSED_PARAMETER") visible: Boolean) {}

}
