/*
 * Runs a chat screen that adds app features on top of the base ChatActivity: a floating call or
 * video entrance, a quick-reply panel, a VIP charge tip, a next-unread shortcut, gift effects and
 * blocking dialogs. The chat to show comes from the "param" extra or from a parsed offline push;
 * handleOfflinePush settles it before the base onCreate runs and again in onNewIntent, and a
 * changed chat is re-applied through switchChat. The overridden initView and initInputLayout build
 * the views and input actions, and initData feeds AppChatViewModel, whose userInfo flow drives
 * refreshCallEntrance and showTipsDialog. EventBus handlers, registered in onCreate and
 * unregistered in onDestroy, route gift, pay, coupon, authority and quick-reply events.
 * chatButtonsGroup must exist before addCallEntrance or showNextUnread can add anything, and
 * setupChargeTips fills the date fields that onSendResult later reads.
 */
package com.bellenix.xunai.function.im.chat

import app.chat.ChatMessageRenderer
import app.chat.ChatRelationState
import message.MessageFactory
import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.chat.callbutton.GiftMoreAction
import app.chat.callbutton.ImageMoreAction
import app.chat.callbutton.LoveHouseMoreAction
import app.chat.callbutton.VideoCallAction
import app.chat.callbutton.VoiceCallAction
import chat.quickreply.QuickReplyPanel
import com.chaodong.im.message.MessageInfo
import com.njct.tcthl.R
import com.bellenix.module_base.BaseApplication
import app.core.AppContextHolder
import com.bellenix.xunai.databinding.LayoutCallFloatEntranceBinding
import com.bellenix.xunai.databinding.LayoutImNextUnreadBinding
import com.bellenix.xunai.function.account.bean.UserInfo
import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity
import com.bellenix.xunai.function.charge.ChargeVipActivity
import com.bellenix.xunai.function.gift.GiftsDialogFragment
import com.bellenix.xunai.function.im.chat.interactions.ImageResultContract
import com.bellenix.xunai.function.im.event.GiftShowEvent
import com.bellenix.xunai.function.im.event.HideQuickReplyEvent
import com.bellenix.xunai.function.im.event.IMessageEvent
import com.bellenix.xunai.function.im.extra.IMEventHandler
import com.bellenix.xunai.function.im.messages.AttentionPopMessage
import com.bellenix.xunai.function.im.messages.GiftMessage
import com.bellenix.xunai.function.im.messages.UserInfoCardMessage
import com.bellenix.xunai.function.im.templates.UserInfoCardMessageUI
import com.bellenix.xunai.function.im.messages.extension.ExtensionAuthority
import com.bellenix.xunai.function.im.model.IMUserInfoCardModel
import com.bellenix.xunai.function.im.model.IMUserInfoModel
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.imui.ui.chat.ChatViewModel
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.bellenix.xunai.imui.ui.chat.layout.input.InputLayout2
import com.bellenix.xunai.imui.ui.chat.layout.inputmore.InputMoreAction
import com.bellenix.xunai.imui.ui.test.ChatActivity
import com.bellenix.xunai.view.EffectRequest
import com.bellenix.xunai.view.PlayMp4SvgaResourceView
import com.bellenix.xunai.view.ResourceType
import com.whodm.devkit.media.SimpleMediaListener
import com.whodm.devkit.media.SimpleVideoPlay
import dg.PermissionHelper
import app.core.ConversationRepository
import deeplink.DeepLinkRouter
import imevent.IMSendResultEvent
import event.LoginStatus
import gb.UserActionEvent
import config.RemoteConfig
import h9.SendErrorHandler
import event.PayEvent
import dimens.DimenUtils
import app.dialog.CommonDialog
import util.ColorHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import handler.MessageHandlerRegistry
import app.push.NavigationHelper
import org.greenrobot.eventbus.ThreadMode
import item.MessageItem
import account.UserAccountManager
import account.AccountManager
import event.CouponEvent
import org.greenrobot.eventbus.Subscribe
import image.ImageLoader
import log.Logger
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Most fields stay null until initView, initInputLayout or the first userInfo emission sets them,
 * so every use goes through a safe call and quietly does nothing before then.
 */
class AppChatActivity : ChatActivity() {

    /**
     * Built from the latest userInfo emission; refreshCallEntrance reads its gender, and the
     * UserActionEvent and HideQuickReplyEvent handlers compare against its uid, so both handlers
     * ignore events until the first emission arrives.
     */
    private var userInfo: UserInfo? = null
    private var callFloatEntranceBinding: LayoutCallFloatEntranceBinding? = null

    private var simpleVideoPlay: SimpleVideoPlay? = null
    /**
     * Set to true only from the showCallFloatWindowIfNeeded callback; the non-video branch of
     * refreshCallEntrance requires it before it shows the call entrance.
     */
    private var isVideoShowing = false

    private var actionBarLogic: ActionBarLogic? = null
    private var quickReplyPanel: QuickReplyPanel? = null

    private var chatRenderer: ChatMessageRenderer? = null

    private var chatButtonsGroup: LinearLayoutCompat? = null

    private var imageMoreAction: ImageMoreAction? = null

    /**
     * The three dates are assigned in setupChargeTips and read by onSendResult and the close
     * listener, so setupChargeTips has to run first or reading them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chargeVipTipsTriggerDate: String
    private lateinit var chargeVipTipsCloseDate: String
    private lateinit var curDate: String

    private var svgaView: PlayMp4SvgaResourceView? = null

    private var loveHouseMoreAction: LoveHouseMoreAction? = null
    private var voiceCallAction: VoiceCallAction? = null
    private var videoCallAction: VideoCallAction? = null
    private var giftMoreAction: GiftMoreAction? = null

    /**
     * Holds the coroutine that collects the view model's userInfo flow; initDataInternal uses it
     * to keep a single collector alive.
     */
    private var initJob: Job? = null
    private var source: Int? = null
    /**
     * Set by onPause when the entrance video was playing, so that onResume starts it again.
     */
    private var resumedPlaying = false

    /**
     * Activity result launchers must be registered before the activity is started, so they are
     * created as field initializers; picked media is forwarded to imageMoreAction and dropped
     * while that is still null.
     */
    private val imagePickerLauncher: ActivityResultLauncher<Unit> =
        registerForActivityResult(ImageResultContract()) { imageMoreAction?.sendMediaUris(it) }
    /**
     * Handed to ImageMoreAction, which launches it; the result goes to onPermissionsResult, which
     * opens the picker only when every requested permission was granted.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            onPermissionsResult(result)
        }

    companion object {
        private val TAG = AppChatActivity::class.java.simpleName

        /**
         * Puts the chat under "param" and the source under "source", the keys onCreate and
         * handleOfflinePush read back; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
         * the screen.
         */
        fun start(context: Context, chatInfo: ChatInputInfo, source: Int? = null) {
            val intent = Intent(context, AppChatActivity::class.java)
            intent.putExtra("param", chatInfo)
            intent.putExtra("source", source)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Called last in initView, so the full-size effect view is added after the buttons column and
     * draws above it.
     */
    private fun setupVideoView() {
        svgaView = PlayMp4SvgaResourceView(this)
        // The effect view covers the whole content container.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        chatBinding()?.contentContainer?.addView(svgaView, params)
    }

    /**
     * The clicked view is not used; the microphone permission is requested through
     * PermissionHelper with the base context.
     */
    private fun onVoicePermissionClick(view: View) {
        PermissionHelper.requestPermission(baseContext, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Returns at once when there is no AppChatViewModel. collectLatest abandons a block that is
     * still running when a newer model arrives. Each model first refreshes the call entrance and
     * then shows at most one tips dialog, picked by the first true flag in this order: target
     * locked 0, either side cancelled 5, blocking 3, blocked 4, own account locked 1, own chat
     * locked 2, target chat locked 6. Because userInfo is replaced only afterwards,
     * refreshCallEntrance sees the previous model's gender, which is null on the first emission.
     */
    private suspend fun collectUserInfoFromVM() {
        val userInfoFlow = appChatViewModel()?.userInfo ?: return
        userInfoFlow.collectLatest { model ->
            if (this@AppChatActivity.isDestroyed || this@AppChatActivity.isFinishing) return@collectLatest
            refreshCallEntrance()
            when {
                IMUserInfoModel.isTrue(model.isTargetAccountLocked) -> showTipsDialog(0)
                IMUserInfoModel.isTrue(model.isTargetCancelled) ||
                        IMUserInfoModel.isTrue(model.isCancelled) -> showTipsDialog(5)
                IMUserInfoModel.isTrue(model.isBlocking) -> showTipsDialog(3)
                IMUserInfoModel.isTrue(model.isBlocked) -> showTipsDialog(4)
                IMUserInfoModel.isTrue(model.isAccountLocked) -> showTipsDialog(1)
                IMUserInfoModel.isTrue(model.isChatLocked) -> showTipsDialog(2)
                IMUserInfoModel.isTrue(model.isTargetChatLocked) -> showTipsDialog(6)
            }
            this@AppChatActivity.userInfo = UserInfo().apply {
                setNickName(model.targetNickName)
                setAvatarSrc(model.avatarSrc)
                setUid(model.targetUid)
                setGender(model.targetGender)
            }
            currentChatInfo()?.setRemark(model.remarkname)
        }
    }

    /**
     * Each call adds another lifecycle-bound observer. On a successful load with data, it copies
     * the display name, avatar and pinned state into chatInfo. The avatar becomes null unless the
     * value is a String. A failed load or null data leaves chatInfo unchanged.
     */
    private fun onChatInfoChanged(chatInfo: ChatInputInfo) {
        ConversationRepository.getInstance().getConversation(chatInfo.conversationId()).observe(this) { result ->
            if (result.isSuccess()) {
                val conversation = result.data()
                if (conversation != null) {
                    chatInfo.setChatName(conversation.getDisplayName())
                    chatInfo.setFaceUrl(conversation.getAvatarUrl() as? String)
                    chatInfo.isTop = conversation.isPinned
                }
            }
        }
    }

    /**
     * A null card adds nothing; otherwise the card is wrapped in a message addressed to the
     * current chat id, or "" when there is no chat, and added as an extra message.
     */
    private fun onUserInfoCard(model: IMUserInfoCardModel?) {
        model?.let {
            appChatViewModel()?.addExtraMessage(ChatRelationState(MessageFactory.getInstance().createMessage(currentChatInfo()?.id ?: "", UserInfoCardMessage(it))))
        }
    }

    /**
     * Resets isVideoShowing before asking the view model, so a chat whose float window is not
     * offered stays false and hides the non-video entrance.
     */
    private fun initAfterGoingIn() {
        if (isOfficialChat()) return
        val model = appChatViewModel() ?: return
        isVideoShowing = false
        model.showCallFloatWindowIfNeeded {
            isVideoShowing = true
            addCallEntrance()
            refreshCallEntrance()
        }
    }

    /**
     * Both preference keys carry the user's uid, and the dates are "yyyy-MM-dd" strings compared
     * for equality. The tip shows only when the app is not reviewing, the user is male, the tip
     * was triggered today, it was not closed today and the user is not VIP. For example, trigger
     * date today, close date yesterday and a null vip make it visible.
     */
    private fun setupChargeTips() {
        val binding = chatBinding() ?: return
        val closeDateKey = "CHARGE_VIP_TIPS_CLOSE_DATE_" + UserAccountManager.getUid()
        chargeVipTipsCloseDate = BaseApplication.sharePreferences.getString(closeDateKey, "")

        // Formatted with the device's default time zone, so "today" turns over at local midnight.
        curDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

        val triggerDateKey = "CHARGE_VIP_TIPS_TRIGGER_DATE_" + UserAccountManager.getUid()
        chargeVipTipsTriggerDate = BaseApplication.sharePreferences.getString(triggerDateKey, "")

        if (RemoteConfig.getInstance().isReviewing() || !UserAccountManager.isMale() || chargeVipTipsTriggerDate != curDate) {
            binding.chargeVipTipsLayout.visibility = View.GONE
        } else if (chargeVipTipsCloseDate == curDate) {
            binding.chargeVipTipsLayout.visibility = View.GONE
        } else {
            val vip = UserAccountManager.getUser().vip
            if (vip == null || vip.isVip() != 1) {
                binding.chargeVipTipsLayout.visibility = View.VISIBLE
            } else {
                binding.chargeVipTipsLayout.visibility = View.GONE
            }
        }

        // Closing saves today's date, so setupChargeTips and onSendResult keep the tip hidden for
        // the rest of that day.
        binding.chargeVipTipsClose.setOnClickListener {
            binding.chargeVipTipsLayout.visibility = View.GONE
            BaseApplication.sharePreferences.putString(closeDateKey, curDate)
            BaseApplication.sharePreferences.apply()
        }

        binding.chargeVipTipsButton.setOnClickListener {
            ChargeVipActivity.start(this, 41)
        }
    }

    /**
     * Does nothing without the buttons column from createCallContainer or for male users. The row
     * is added hidden and is revealed only if the view model finds another unread chat.
     */
    private fun showNextUnread(chatInfo: ChatInputInfo) {
        if (chatButtonsGroup == null) return
        if (UserAccountManager.isMale()) return
        val nextUnreadBinding = LayoutImNextUnreadBinding.inflate(layoutInflater, chatButtonsGroup, false)
        val nextUnread = nextUnreadBinding.root.apply {
            visibility = View.GONE
            setOnClickListener {
                visibility = View.GONE
                // The tag is cleared once it is read, so a second tap before the new screen opens
                // finds nothing and returns.
                val next = getTag(R.id.tag_next_conv) as? ChatInputInfo ?: return@setOnClickListener
                setTag(R.id.tag_next_conv, null)
                chatBinding()?.inputLayout?.hideSoftInput()
                start(this@AppChatActivity, next)
            }
        }
        // lifecycleScope cancels the lookup when the activity is destroyed, and a null result
        // leaves the row hidden.
        lifecycleScope.launch {
            // Offer the next conversation with unread messages
            val next = appChatViewModel()?.findNextUnread(chatInfo) ?: return@launch
            nextUnread.setTag(R.id.tag_next_conv, next)
            nextUnread.visibility = View.VISIBLE
        }
        chatButtonsGroup?.addView(nextUnread)
    }

    /**
     * Builds a vertical column pinned to the bottom end of the content container with an 8dp right
     * margin. Its bottom margin follows the input layout: an input 150px tall at density 2 gives
     * 150 + 106 = 256px.
     */
    private fun createCallContainer() {
        val linearLayoutCompat = LinearLayoutCompat(this).apply {
            orientation = LinearLayoutCompat.VERTICAL
        }
        linearLayoutCompat.gravity = Gravity.END
        chatButtonsGroup = linearLayoutCompat
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END
        )
        params.rightMargin = DimenUtils.dp2px(8.0f)

        chatBinding()?.inputLayout?.let {
            // post waits for the input layout to be measured, so its height is not yet zero.
            it.post {
                params.bottomMargin = it.height + DimenUtils.dp2px(53.0f)
                // keep the buttons above the input area while its height changes
                it.viewTreeObserver.addOnPreDrawListener {
                    val margin = it.measuredHeight + DimenUtils.dp2px(53.0f)
                    // Only a change is applied: setting the params asks for another layout pass.
                    if (chatButtonsGroup?.layoutParams !== params || params.bottomMargin != margin) {
                        params.bottomMargin = margin
                        chatButtonsGroup?.layoutParams = params
                    }
                    // Returning true lets the current frame draw.
                    true
                }
            }
        }
        chatBinding()?.contentContainer?.addView(chatButtonsGroup)
    }

    /**
     * Returns false when no chat info is loaded yet.
     */
    private fun isOfficialChat(): Boolean {
        val id = currentChatInfo()?.id
        return id != null && DimenUtils.isOfficialAccount(id)
    }

    /**
     * Always hides the soft keyboard, and returns true only when the quick-reply panel consumed
     * the back action; a null panel gives false.
     */
    private fun dismissQuickReply(): Boolean {
        chatBinding()?.inputLayout?.hideSoftInput()
        return quickReplyPanel?.handleBackPressed() == true
    }

    private fun onCloseRequested() {
        if (!dismissQuickReply())
            finish()
    }

    /**
     * Failures go to SendErrorHandler whatever chat they belong to. A success for the current chat
     * notifies the panel and may trigger the charge tip. The first qualifying send of a day shows
     * the tip and stores today as the trigger date. Later sends that day skip it because the
     * trigger date equals today, and setupChargeTips keeps showing it when the chat is reopened
     * that day.
     */
    private fun onSendResult(event: IMSendResultEvent) {
        val chatInfo = currentChatInfo() ?: return
        if (event is IMSendResultEvent.SendFailed) {
            SendErrorHandler.handle(this, event.code(), event.msg())
            return
        }
        if (event !is IMSendResultEvent.SendSucceeded) return
        if (event.message()?.targetID == chatInfo.id) {
            quickReplyPanel?.onMessageSent()
            val binding = chatBinding()
            if (binding != null && !RemoteConfig.getInstance().isReviewing() && UserAccountManager.isMale()) {
                if (chargeVipTipsTriggerDate != curDate && chargeVipTipsCloseDate != curDate) {
                    val vip = UserAccountManager.getUser().vip
                    if (vip == null || vip.isVip() != 1) {
                        binding.chargeVipTipsLayout.visibility = View.VISIBLE
                        val triggerDateKey = "CHARGE_VIP_TIPS_TRIGGER_DATE_" + UserAccountManager.getUid()
                        BaseApplication.sharePreferences.putString(triggerDateKey, curDate)
                        BaseApplication.sharePreferences.apply()
                    }
                }
            }
        }
    }

    /**
     * Re-points the view model, input layout, action bar and quick-reply panel at the new chat. It
     * hides the call entrance until initAfterGoingIn decides again, then reloads data through
     * initData.
     */
    private fun switchChat(chatInfo: ChatInputInfo) {
        appChatViewModel()?.updateChatInfo(chatInfo)
        chatBinding()?.let { binding ->
            binding.inputLayout.visibility = if (isOfficialChat()) View.GONE else View.VISIBLE
            binding.inputLayout.setChatInfo(chatInfo)
        }
        actionBarLogic?.info = chatInfo
        quickReplyPanel?.chatInfo = chatInfo
        callFloatEntranceBinding?.root?.visibility = View.GONE
        initAfterGoingIn()
        initData(chatInfo)
    }

    /**
     * all returns true for an empty map, so an empty result also opens the picker.
     */
    private fun onPermissionsResult(result: Map<String, Boolean>) {
        if (result.all { it.value }) {
            imagePickerLauncher.launch(Unit)
        }
    }

    /**
     * A target video source adds the entrance, loads the video and avatar, and shows the video
     * layout. Without one, the call layout shows only when honeyNum parses to more than 0.8 and
     * isVideoShowing is set. For a male user with "1.2" it is visible, "0.8" hides it, and "abc"
     * throws NumberFormatException, which hides it. Non-male users see it only for partner gender
     * 1 or 2, each with its own tip text.
     */
    private fun refreshCallEntrance() {
        var entranceVisibility: Int
        var isVideo = false
        try {
            // Returns early while finishing, leaving the entrance views exactly as they were.
            if (this.isFinishing) return
            val model = appChatViewModel()?.userInfo?.value
            if (model != null) {
                val videoSrc = model.targetVideoShowSrc
                if (!videoSrc.isNullOrEmpty()) {
                    addCallEntrance()
                    simpleVideoPlay?.setUp(model.targetVideoShowSrc, true)
                    callFloatEntranceBinding?.let {
                        ImageLoader.getInstance().load(model.targetAvatarSrc, it.ivAvatar)
                    }
                    entranceVisibility = View.VISIBLE
                    isVideo = true
                } else {
                    val honeyNum = model.honeyNum
                    entranceVisibility = if (honeyNum != null && !(honeyNum.toDouble() <= 0.8) && isVideoShowing)
                        View.VISIBLE
                    else
                        View.GONE
                }
            } else {
                entranceVisibility = View.GONE
            }
            val tip = callFloatEntranceBinding?.tvTip
            if (!UserAccountManager.isMale()) {
                when (userInfo?.gender) {
                    1 -> tip?.text = baseContext.resources.getString(R.string.im_avcall_flow_invite_tip)
                    2 -> tip?.text = baseContext.resources.getString(R.string.im_avcall_flow_tip)
                    else -> entranceVisibility = View.GONE
                }
            } else {
                tip?.text = baseContext.resources.getString(R.string.im_avcall_flow_tip)
            }
        } catch (e: NumberFormatException) {
            entranceVisibility = View.GONE
            Logger.debug(TAG, "Caught NumberFormatException:$e")
        }
        // Nothing is applied while no entrance binding exists. A non-video state pauses and resets
        // the player, and the player's listener then shows the avatar again.
        callFloatEntranceBinding?.let {
            it.root.visibility = entranceVisibility
            it.callLayout.visibility = if (isVideo) View.GONE else View.VISIBLE
            it.videoLayout.visibility = if (isVideo) View.VISIBLE else View.GONE
            if (isVideo)
                simpleVideoPlay?.start()
            else {
                simpleVideoPlay?.pause()
                simpleVideoPlay?.reset()
            }
        }
    }

    /**
     * Resolves the chat from a parsed offline push or from the "param" extra and writes it back
     * into the intent. With no extras it goes home and returns false without finishing. A push
     * with an action other than 1 goes home and ends with a null chat, and a null chat finishes
     * the activity. Any parsed push cancels all of the app's notifications. The login check only
     * logs.
     */
    private fun handleOfflinePush(isNewIntent: Boolean): Boolean {
        var chatSwitched = false
        val bundle = intent.extras
        Logger.info(TAG, "bundle: $bundle intent: $intent")
        val chatInfo: ChatInputInfo?
        if (bundle == null) {
            UserAccountManager.getRouter().goHome(this)
            return false
        }

        val bean = NavigationHelper.parseOfflineMessage(this, intent)
        if (bean != null) {
            val manager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.cancelAll()
        }
        if (bean != null) {
            if (bean.action == 1) {
                chatInfo = ChatInputInfo(
                    bean.nickname,
                    1,
                    bean.sender, bean.faceUrl
                )
                intent.putExtra("param", chatInfo)
                Logger.info(
                    TAG,
                    "offline push mChatInfo: $chatInfo"
                )
            } else {
                UserAccountManager.getRouter().goHome(this)
                chatInfo = null
            }
        } else {
            chatInfo = bundle.getSerializable("param") as ChatInputInfo?
            Logger.info(TAG, "start chatActivity chatInfo: $chatInfo")
        }
        intent.putExtra("param", chatInfo)

        if (AppContextHolder.getDelegate().loginStatus() != LoginStatus.LoggedIn) {
            Logger.debug(TAG, "no login")
        }
        if (chatInfo == null) {
            Logger.debug(TAG, "finish chatinfo = $chatInfo")
            finish()
        } else {
            Logger.debug(TAG, "put extra chatinfo = $chatInfo")
            // Returns true only for a new intent that targets a different chat than the one shown.
            // The caller then re-applies chat info through switchChat.
            if (isNewIntent &&
                chatInfo.id != currentChatInfo()?.id
            ) {
                chatSwitched = true
            }
            intent.putExtra("param", chatInfo)
            startChatWith(chatInfo)
        }
        return chatSwitched
    }

    /**
     * Each call adds another opaque black view over the whole content container and hides the call
     * entrance.
     */
    private fun showCoverView() {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val cover = View(this)
        cover.setBackgroundColor(Color.Black.toArgb())
        chatBinding()?.contentContainer?.addView(cover, params)
        callFloatEntranceBinding?.root?.visibility = View.GONE
    }

    /**
     * Does nothing for official chats; otherwise it covers the chat and shows a dialog that cannot
     * be cancelled. Its only way out is OK, which finishes the activity. Reason 2 has no title and
     * no report action. Any reason outside 0 to 6 still shows the dialog, just without a title or
     * message.
     */
    private fun showTipsDialog(reason: Int) {
        if (isOfficialChat()) return
        showCoverView()

        var message: Int? = null
        var title: Int? = null
        var showReport = true
        when (reason) {
            0 -> {
                title = R.string.im_chat_tips_baned_target_title
                message = R.string.im_chat_tips_baned_target
            }

            1 -> {
                title = R.string.im_chat_tips_baned_title
                message = R.string.im_chat_tips_baned
            }

            2 -> {
                message = R.string.im_chat_tips_word_ban
                showReport = false
            }

            3 -> {
                title = R.string.im_chat_tips_block_target_title
                message = R.string.im_chat_tips_block_target
            }

            4 -> {
                title = R.string.im_chat_tips_blocked_title
                message = R.string.im_chat_tips_blocked
            }

            5 -> {
                message = R.string.the_user_is_unregistered
                title = R.string.the_user_is_unregistered_title
            }

            6 -> {
                title = R.string.im_chat_tips_target_word_ban_title
                message = R.string.im_chat_tips_target_word_ban
            }
        }
        val dialog: CommonDialog = CommonDialog(this)
        title?.let { dialog.setTitle(it) }
        message?.let { dialog.setContentRes(it) }
        val uid = currentChatInfo()?.id
        // The report action needs a non-empty chat id, because the id goes into the report deep
        // link.
        if (showReport && !uid.isNullOrEmpty()) {
            dialog.setTopAction(R.string.report) { view ->
                DeepLinkRouter.dispatchUrl(
                    this@AppChatActivity,
                    "petard://report?uid=$uid"
                )
            }
        }

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOkActionRes(R.string.str_iknown) { view ->
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    /**
     * Confirm runs the given action; cancel only closes the dialog.
     */
    private fun showPermissionRationale(action: View.OnClickListener) {
        val dialog: CommonDialog =
            CommonDialog(this)
        dialog.setContentText(ColorHelper.getString(R.string.ask_microphone_permission))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(false)
        dialog.setOkActionRes(R.string.str_confirm) { view -> action.onClick(view) }
        dialog.setCancelActionRes(
            R.string.cancel
        ) { v -> }
        dialog.show()
    }

    /**
     * Draws the renderer's avatar block before the base content; until initView creates the
     * renderer, only the base content is drawn.
     */
    @Composable
    override fun MessageContent(message: MessageItem) {
        chatRenderer?.MessageAvatarBlock(message)
        super.MessageContent(message)
    }

    /**
     * The base implementation is not called, so the renderer's receiver block replaces it, and
     * nothing is drawn while the renderer is null.
     */
    @Composable
    override fun MessageTop(message: MessageItem, info: MessageInfo?) {
        chatRenderer?.MessageReceiverBlock(message, info)
    }

    @Composable
    override fun MessageBottom(message: MessageItem, info: MessageInfo?) {
        chatRenderer?.MessageStateBlock(message, info)
    }

    /**
     * Returns when there is no buttons column or when the entrance is already in it. The binding
     * and player are created once and reused after onHideCall removes the view. The avatar is
     * shown whenever the player resets, pauses or fails, and hidden once it starts. Click handlers
     * are set again on each add, and the entrance goes in at index 0, the top of the column.
     */
    fun addCallEntrance() {
        val group = chatButtonsGroup ?: return
        val entranceBinding = callFloatEntranceBinding
        if (entranceBinding != null && group.indexOfChild(entranceBinding.root) != -1)
            return

        if (callFloatEntranceBinding == null) {
            val newBinding = LayoutCallFloatEntranceBinding.inflate(layoutInflater)
            callFloatEntranceBinding = newBinding
            val play = SimpleVideoPlay(this)
            play.attach(newBinding.videoContainer)
            play.addListener(object : SimpleMediaListener() {
                override fun onReset() {
                    super.onReset()
                    callFloatEntranceBinding?.let {
                        it.ivAvatar.setVisibility(View.VISIBLE)
                    }
                }

                override fun onStart() {
                    super.onStart()
                    callFloatEntranceBinding?.let {
                        it.ivAvatar.setVisibility(View.GONE)
                    }
                }

                override fun onStateError(what: Int, extra: Int) {
                    super.onStateError(what, extra)
                    callFloatEntranceBinding?.let {
                        it.ivAvatar.setVisibility(View.VISIBLE)
                    }
                }

                override fun onStatePause() {
                    super.onStatePause()
                    callFloatEntranceBinding?.let {
                        it.ivAvatar.setVisibility(View.VISIBLE)
                    }
                }
            })
            // The preview plays muted.
            play.setEnableVolume(false)
            simpleVideoPlay = play
            // Clips the video card to an oval that fills its bounds.
            newBinding.videoCard.outlineProvider = OvalOutlineProvider()
            newBinding.videoCard.clipToOutline = true
        }
        val params: LinearLayoutCompat.LayoutParams =
            LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.bottomMargin =
            DimenUtils.dp2px(17.0f)
        callFloatEntranceBinding?.let {
            it.closeButton.setOnClickListener({ view -> onHideCall() })
            it.callButton.setOnClickListener({ view -> appChatViewModel()!!.startCall() })
            it.videoLayout.setOnClickListener({ view -> appChatViewModel()!!.startCall() })
            chatButtonsGroup?.addView(it.root, 0, params)
            // INVISIBLE keeps the tag's space, so the entrance layout does not shift when the
            // free-video tag hides.
            it.freeVideoTag.visibility =
                (if (!UserAccountManager.callSetting().callFreeVideoEnable()) View.INVISIBLE else View.VISIBLE)
        }
    }

    /**
     * Removes only the view; the binding and player are kept for a later addCallEntrance, and the
     * view model records the close.
     */
    fun onHideCall() {
        chatButtonsGroup?.removeView(callFloatEntranceBinding?.root)
        appChatViewModel()?.markCallFloatWindowClosed()
    }

    /**
     * Returns before the base setup when there is no binding, and requires an AppChatViewModel
     * because of the !! calls. Five actions are built, in this order: image, love house, voice
     * call, video call and gift. That order is passed to setMoreActions. Official chats get
     * disabled input, and the layout is hidden for them.
     */
    override fun initInputLayout(layout: InputLayout2, chatInfo: ChatInputInfo) {
        val binding = chatBinding() ?: return
        super.initInputLayout(layout, chatInfo)

        val extensions = ArrayList<InputMoreAction>()

        appChatViewModel()!!.let {
            // A sent image goes through onSelfSentMessage, and then the keyboard is closed.
            ImageMoreAction(this, it, permissionLauncher) { m ->
                onSelfSentMessage(m)
                layout.hideSoftInput()
            }.apply {
                setChatInfo(chatInfo)
            }.also {
                imageMoreAction = it
                extensions.add(it)
            }
        }

        appChatViewModel()!!.let {
            LoveHouseMoreAction(this, it).apply {
                setChatInfo(chatInfo)
            }.also {
                loveHouseMoreAction = it
                extensions.add(it)
            }
        }

        appChatViewModel()!!.let {
            VoiceCallAction(this, it, binding).apply {
                setChatInfo(chatInfo)
            }.also {
                voiceCallAction = it
                extensions.add(it)
            }
        }

        appChatViewModel()!!.let {
            VideoCallAction(this, it, binding).apply {
                setChatInfo(chatInfo)
            }.also {
                videoCallAction = it
                extensions.add(it)
            }
        }

        GiftMoreAction(this).apply {
            setChatInfo(chatInfo)
        }.also {
            giftMoreAction = it
            extensions.add(it)
        }

        layout.setMoreActions(extensions)
        layout.setInputEnabled(!isOfficialChat())
        layout.setShowPermissionDescDialogCallback {
            showPermissionRationale { view -> onVoicePermissionClick(view) }
        }

        if (isOfficialChat()) {
            layout.setVisibility(View.GONE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserActionEvent) {
        val user = userInfo
        // Only actions about the current chat partner reach the view model.
        if (user != null && event.uid() == user.uid) {
            appChatViewModel()?.onUserAction(event.key(), event.value())
        }
    }

    /**
     * ViewModelProvider returns the instance already stored for this activity if there is one, so
     * the factory's chatInfo counts only on first creation; switchChat uses updateChatInfo
     * instead.
     */
    override fun createViewModel(chatInfo: ChatInputInfo): ChatViewModel {
        return ViewModelProvider(
            this@AppChatActivity,
            AppChatViewModel.ViewModelFactory(chatInfo)
        ).get(AppChatViewModel::class.java)
    }

    /**
     * The base loading runs first, then the app-specific loading and observers.
     */
    override fun initData(chatInfo: ChatInputInfo) {
        super.initData(chatInfo)
        initDataInternal(chatInfo)
    }

    /**
     * Order matters here. The renderer has to exist before messages are drawn or clicked.
     * createCallContainer has to run before showNextUnread and initAfterGoingIn, because both add
     * to its column. setupChargeTips fills the date fields, and setupVideoView adds the effect
     * layer last.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView(chatInfo: ChatInputInfo) {
        super.initView(chatInfo)

        chatRenderer = ChatMessageRenderer(this, appChatViewModel()!!).also { renderer ->
            renderer.registerGiftHandler(MessageHandlerRegistry.getInstance())
        }
        UserInfoCardMessageUI().registerMessageType(messageUIs)

        chatBinding()?.let {
            ActionBarLogic(
                this,
                appChatViewModel()!!,
                chatInfo,
                it
            ) { onCloseRequested() }.also {
                it.show()
                actionBarLogic = it
            }
            quickReplyPanel = QuickReplyPanel(this, appChatViewModel()!!, chatInfo, it)
        }

        createCallContainer()
        showNextUnread(chatInfo)

        if (!isOfficialChat()) {
            initAfterGoingIn()
        }

        setupChargeTips()
        setupVideoView()

        // The effect layer is hidden while any GiftsDialogFragment is attached, and true also
        // covers child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                super.onFragmentAttached(fm, f, context)
                if (f is GiftsDialogFragment) {
                    svgaView?.setVisibility(View.GONE)
                }
            }

            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                super.onFragmentDetached(fm, f)
                if (f is GiftsDialogFragment) {
                    svgaView?.setVisibility(View.VISIBLE)
                }
            }
        }, true)
    }

    override fun onMessageExposed(message: MessageItem) {
        chatRenderer?.onMessageExposed(message)
    }

    /**
     * The entrance player is released as soon as the activity finishes, including through the tips
     * dialog's OK action.
     */
    override fun finish() {
        super.finish()
        simpleVideoPlay?.onDestroy()
    }

    override fun isSupportedMessage(message: MessageItem): Boolean {
        return chatRenderer?.isSupportedMessage(message) ?: false
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A back press first closes the quick-reply panel and leaves the screen only when the
        // panel did not consume it.
        if (!dismissQuickReply())
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra defaults to 0, so source is never null after this line.
        source = intent.getIntExtra("source", 0)
        // Runs before super.onCreate so the base class reads the resolved "param".
        handleOfflinePush(false)
        // Without a chat the base onCreate still has to run, but EventBus registration and the
        // secure flag are skipped.
        if (intent.getSerializableExtra("param") == null) {
            super.onCreate(savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        BaseApplication.registerEventBus(this)
        // FLAG_SECURE keeps the chat window out of screenshots and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.unregister(this)
        // Clears the static user card so a later gold dialog does not show this chat's partner.
        ChargeGoldDialogActivity.setUserInfoCard(null)
        quickReplyPanel?.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(payEvent: PayEvent) {
        // Hides the charge tip when this pay event reports VIP status, without touching the stored
        // dates.
        if (payEvent.status == 4) {
            val info = payEvent.vipInfo
            if (info != null && info.isVip == 1)
                chatBinding()?.chargeVipTipsLayout?.setVisibility(View.GONE)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes handleOfflinePush read the new extras instead of the original ones.
        setIntent(intent)
        if (handleOfflinePush(true)) {
            currentChatInfo()?.let {
                switchChat(it)
            }
        }
    }

    /**
     * Errors from pausing the input or the player are printed and swallowed, so onPause always
     * completes.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (!isOfficialChat()) {
                chatBinding()?.inputLayout?.onPause()
            }
            if (simpleVideoPlay != null && simpleVideoPlay!!.isPlaying()) {
                simpleVideoPlay?.pause()
                resumedPlaying = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // resumedPlaying is only read here; onPause sets it when the entrance video was playing.
        quickReplyPanel?.showTipIfNeeded()
        if (resumedPlaying)
            simpleVideoPlay?.start()
    }

    /**
     * Any touch or key event hides the panel's empty hint.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        quickReplyPanel?.hideEmptyHint()
    }

    override fun onMessageClicked(message: MessageItem, info: MessageInfo?) {
        super.onMessageClicked(message, info)
        chatRenderer?.onMessageClicked(message, info)
    }

    /**
     * The base handler is not called, so the renderer alone decides what a long click does.
     */
    override fun onMessageLongClicked(message: MessageItem, info: MessageInfo?) {
        chatRenderer?.onMessageLongClicked(message, info)
    }

    override fun interceptMessage(message: MessageItem, info: MessageInfo?): Boolean {
        return chatRenderer?.interceptMessage(message, info) ?: false
    }

    /**
     * Plays an effect only while the screen is visible and the custom message has the gift object
     * name, for gifts sent by this user or sent in the current chat. An MP4 vap is used only while
     * the effect layer is visible. Otherwise a non-empty SVGA is played, so with the gift dialog
     * open a gift with both resources falls back to its SVGA.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IMessageEvent) {
        val chatInfo = currentChatInfo() ?: return
        val imessage = event.iMessage
        val custom = imessage.data as MessageInfo.Custom
        if (isVisible && custom.objectName == "HH:GiftMsg") {
            if (imessage.isMessageSender || chatInfo.id == imessage.targetID) {
                val message = custom.msgContent as GiftMessage
                val vap = message.giftVap
                if (vap != null && vap.isNotEmpty() && svgaView?.getVisibility() == View.VISIBLE) {
                    svgaView?.play(
                        EffectRequest(
                            message.giftVap,
                            ResourceType.MP4
                        )
                    )
                } else if (message.giftSvga.isNotEmpty()) {
                    svgaView?.play(
                        EffectRequest(
                            message.giftSvga,
                            ResourceType.SVGA
                        )
                    )
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GiftShowEvent) {
        // Opens the gift action as if its button had been tapped.
        giftMoreAction?.let {
            it.onAction("gift", 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AttentionPopMessage) {
        actionBarLogic?.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ExtensionAuthority) {
        // Ignores events for other chats. qtype 1, 2 and 3 go to the chat, call and media
        // authority handlers, and any other value is dropped.
        val chatInfo = currentChatInfo() ?: return
        if (event.targetUid != chatInfo.id)
            return
        val model = appChatViewModel()
        when (event.qtype) {
            1 -> {
                model?.onChatAuthority(ExtensionAuthority.fromType(event.qtype))
            }

            2 -> {
                model?.onCallAuthority(ExtensionAuthority.fromType(event.qtype))
            }

            3 -> {
                model?.onMediaAuthority(ExtensionAuthority.fromType(event.qtype))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HideQuickReplyEvent) {
        // Only a hide request for the current partner closes the panel; before the first userInfo
        // emission nothing matches.
        if (event.target == userInfo?.uid) {
            quickReplyPanel?.hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CouponEvent) {
        // Coupons can change free-call eligibility, so the action tags and the entrance tag are
        // refreshed together.
        videoCallAction?.updateFreeTagVisibility()
        voiceCallAction?.updateFreeTagVisibility()
        callFloatEntranceBinding?.freeVideoTag?.setVisibility(
            if (UserAccountManager.callSetting().callFreeVideoEnable()) View.VISIBLE else View.INVISIBLE
        )
    }

    /**
     * Reads the view's current size on each call, so a square card is clipped to a circle.
     */
    private class OvalOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }

    /**
     * Null when the base view model is missing or is not an AppChatViewModel.
     */
    private fun appChatViewModel(): AppChatViewModel? = currentViewModel() as? AppChatViewModel

    private fun initDataInternal(chatInfo: ChatInputInfo) {
        appChatViewModel()?.let { model ->
            model.refreshUserInfo(this); model.loadQuickReplyGroups(this); model.loadQuickReplyTexts(this)
            // The observer is tied to this activity's lifecycle and feeds each loaded card to
            // onUserInfoCard.
            model.loadUserInfoCard(this).observe(this) { card -> onUserInfoCard(card) }
        }
        onChatInfoChanged(chatInfo)
        // Keeps at most one user-info collector. A running job is left alone, and a finished or
        // cancelled one is replaced, because initData runs again through switchChat.
        if (initJob?.isActive != true) {
            initJob?.cancel()
            initJob = lifecycleScope.launchWhenCreated {
                collectUserInfoFromVM()
            }
        }
        // Replaces any earlier listener, so send results always reach this activity's
        // onSendResult.
        appChatViewModel()!!.setOnSendResultListener { onSendResult(it) }
        val insertedMessage = IMEventHandler.instance.messageLiveData
        // Removing the old observers first keeps repeated initData calls from stacking observers
        // and inserting each message more than once.
        insertedMessage.removeObservers(this)
        insertedMessage.observe(this) { insertedMsg ->
            appChatViewModel()!!.receiveMessage(insertedMsg, true)
        }
    }
}
