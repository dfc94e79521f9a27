/*
 * Routes instant-messaging events from the SDK host and the chat repository into app behaviour.
 * Received custom messages go by content type to popups, posted events and managers. Plain text
 * messages in either direction update per-user flags kept through UserDataHolder. One lazily
 * created instance registers all its listeners in its init block, so building it is what starts
 * the listening. It also installs a timeline filter and interceptor built from the companion's
 * launchTime and starts a repeating check on the main looper. Per-user work runs after an
 * asynchronous IMUserData load observed once, and each flag change is saved right away.
 */
package com.bellenix.xunai.function.im.extra

import account.AccountManager
import account.UserAccountManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import recommend.RecommendCallHandler
import app.im.classify.AttentionPopHandler
import app.im.classify.ConvClassificationsHandler
import app.im.classify.ImTimelineFilter
import app.im.classify.NoticeManager
import app.im.classify.TimelineInterceptor
import app.im.classify.TvMessageHandler
import com.blankj.utilcode.util.StringUtils
import com.chaodong.im.livedata.UnPeekLiveData
import com.chaodong.im.message.MessageInfo
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.ui.common.CallFloatBoxView
import com.bellenix.module_base.BaseApplication
import com.bellenix.module_base.view.ActivityStackManager
import com.bellenix.module_base.view.FloatCardManager
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.account.bean.AccountInfo
import com.bellenix.xunai.function.avcall.AppVideoCallActivity
import com.bellenix.xunai.function.avcall.AvCallManager
import com.bellenix.xunai.function.avcall.model.CallUnReadNum
import com.bellenix.xunai.function.im.event.HideQuickReplyEvent
import com.bellenix.xunai.function.im.event.IMessageEvent
import com.bellenix.xunai.function.im.messages.ApplyClearAccountMsg
import com.bellenix.xunai.function.im.messages.AttentionPopMessage
import com.bellenix.xunai.function.im.messages.CallEndMessage
import com.bellenix.xunai.function.im.messages.CallUnReadNumMessage
import com.bellenix.xunai.function.im.messages.CouponChangeMessage
import com.bellenix.xunai.function.im.messages.GiftMessage
import com.bellenix.xunai.function.im.messages.HasGreetedMessage
import com.bellenix.xunai.function.im.messages.HasSentTagMessage
import com.bellenix.xunai.function.im.messages.HoneyOnlineMessage
import com.bellenix.xunai.function.im.messages.HongBaoPopMessage
import com.bellenix.xunai.function.im.messages.IMRecommendLevelMessage
import com.bellenix.xunai.function.im.messages.InfoDialogMessage
import com.bellenix.xunai.function.im.messages.MatchNotificationMsg
import com.bellenix.xunai.function.im.messages.OnTVMessage
import com.bellenix.xunai.function.im.messages.QuitSMatchMessage
import com.bellenix.xunai.function.im.messages.TipsMessage
import com.bellenix.xunai.function.im.messages.VCallInviteMessage
import com.bellenix.xunai.function.im.messages.extension.ExtensionMessage
import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import com.bellenix.xunai.function.im.model.IMRecommendLevelModel
import com.bellenix.xunai.function.im.request.IMTMRequest
import com.bellenix.xunai.function.im.storage.user.Config
import com.bellenix.xunai.function.im.storage.user.IMUserData
import com.bellenix.xunai.function.im.view.MessageNoticeCard
import com.bellenix.xunai.function.messagev2.event.UpdateGreetedCountEvent
import com.bellenix.xunai.function.speedmatch.externUI.SMatchNotifyCard
import com.whodm.devkit.schedule.Task
import app.ui.dialog.InfoDialogPresenter
import dispatcher.MessageDispatcher
import extramsg.ExtraMessageHandler
import hongbao.HongBaoPopHandler
import app.core.AppContextHolder
import model.ConversationEvent
import imevent.IMConnectEvent
import model.IMMessageEvent
import imevent.IMSendResultEvent
import imhandler.ChatMessageFilter
import imhandler.ExtensionMessageHandler
import imhandler.IMConnectHandler
import message.ChatMessage
import message.MessageFactory
import log.Logger
import app.manager.AppPreferences
import app.manager.CancelRequestDialogManager
import matchnotify.MatchNotificationEvent
import popkey.displayKey
import popkey.popKey
import popup.FlaggedChatMessage
import im.events.ChatHistoryListener
import im.events.ConversationListener
import im.events.IMRepo
import util.ColorHelper
import sdkhost.SdkHost
import match.MatchManager
import toast.ToastUtils
import im.userdata.UserDataHolder

class IMEventHandler private constructor() :
    ChatHistoryListener,
    Observer<IMConnectEvent>,
    ConversationListener {
    /**
     * Also receives every conversation event through the ConversationListener override.
     */
    private val classificationsHandler = ConvClassificationsHandler
    /**
     * Receives tip messages that the chat context reports as sent, so observers can add them to an
     * open chat.
     */
    val messageLiveData = UnPeekLiveData<ChatMessage>()
    /**
     * Used twice: registered with MessageDispatcher in init, and called directly for OnTVMessage
     * content in handleMessageList.
     */
    private val onTvHandler = TvMessageHandler()

    /**
     * Bound to the main looper, so the background check and every reschedule run on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Calls into the companion, which updates the state and posts this same runnable again, so the
     * check repeats without end once started.
     */
    private val checkStateTask = Runnable { onCheckTick(this) }
    /**
     * Milliseconds between background/foreground checks: 40000 ms is 40 seconds.
     */
    private val checkIntervalMs: Long = 40000

    /**
     * Separate listener registered with IMRepo for send progress. Received batches arrive through
     * the class's own onEvent(IMMessageEvent) override instead.
     */
    private val eventListener: ChatHistoryListener = object : ChatHistoryListener {
        override fun onEvent(messageEvent: IMMessageEvent) {
            when (messageEvent) {
                is IMMessageEvent.MessageSendProgress -> {
                    // Only SendSucceeded is acted on; progress and failure states fall into the
                    // empty else branch.
                    val state = messageEvent.sendResult()
                    when (state) {
                        is IMSendResultEvent.SendSucceeded -> {
                            val msg = messageEvent.message
                            // Updates the sent-message flags first, then hands the same message to
                            // the popup path in handleMessage.
                            this@IMEventHandler.handleOutgoingMessage(msg)
                            dispatchMessage(this@IMEventHandler, msg)
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Runs once, when the lazy instance is first read. Every registration below is tied to that
     * moment.
     */
    init {
        // The filter and interceptor get the value launchTime holds now, so observeAccount must
        // have applied a time before the instance is first used. A time applied later is not
        // passed to them by this code.
        val timelineFilter: ImTimelineFilter = ImTimelineFilter(launchTime)
        val chatContext = AppContextHolder.chatContext
        chatContext.addFilter(timelineFilter)
        chatContext.addInterceptor(TimelineInterceptor(launchTime))
        val sdkHost = SdkHost.get()
        // The instance itself is the observer, so connection events land in onChanged.
        sdkHost.addConnectObserver(this)
        sdkHost.addEventListener(this)
        IMRepo.getInstance().addChatHistoryListener(eventListener)
        IMRepo.getInstance().addConvListener(this)
        MessageDispatcher.getInstance().addListener(onTvHandler)
        // Starts the repeating background/foreground check; later rounds are posted by
        // onCheckTick.
        scheduleCheck()
    }

    /**
     * A message without a uid is dropped. Otherwise the stored flags are changed once the user's
     * data has loaded.
     */
    private fun handleHasSentTag(message: HasSentTagMessage) {
        val uid = message.uid ?: return
        getUserDataLive(uid).observeOnce { data ->
            handleHasSentTagData(message, this, uid, data)
        }
    }

    /**
     * Pushes the app's current background state into the chat context on each check tick, even
     * when the state has not changed.
     */
    private fun updateBackgroundState() {
        if (MyApplication.getInstance().isBackground) {
            Logger.d(TAG, "wake up doBackground")
            AppContextHolder.chatContext.onBackground()
        } else {
            AppContextHolder.chatContext.onForeground()
            Logger.d(TAG, "wake up doForeground")
        }
    }

    fun getUserDataLive(targetID: String): LiveData<IMUserData?> = UserDataHolder.getInstance().loadUserData(targetID)

    /**
     * Arms the quick-reply flag when a received message carries greeting data. For a combined
     * message only the first element is examined, and an empty combine returns early.
     */
    private fun markQuickReply(msg: ChatMessage, userData: IMUserData) {
        val info: MessageInfo =
            if (msg.data is MessageInfo.Combine) {
                val combine = msg.data as? MessageInfo.Combine ?: return
                (if (combine.elements.isNotEmpty()) combine.elements[0] else null) ?: return
            } else {
                msg.data ?: return
            }

        val cloudData = info.ext as? CloudCustomDataModel ?: return
        if (cloudData.commonData?.greeting == null) return
        // Already armed, so the method returns without a redundant save.
        if (userData.quickReplyRemaining) return
        userData.quickReplyRemaining = true
        saveUserData(userData)
    }

    private fun saveUserData(data: IMUserData) {
        UserDataHolder.getInstance().saveUserData(data)
    }

    private fun handleExtra(msg: ChatMessage, data: Any?) {
        ExtraMessageHandler.handle(msg, data)
    }

    /**
     * Handles one received batch. Only the last message goes to NoticeManager. Each message is
     * then processed on its own.
     */
    private fun handleMessageList(list: List<ChatMessage>) {
        val last = list.lastOrNull()
        if (last != null) {
            NoticeManager.getInstance().onMessage(last)
        }

        for (msg in list) {
            // The per-message try/catch lets a bad message, such as a failed cast below, be logged
            // while the rest of the batch continues.
            try {
                // data type 5 carries a custom message
                if (msg.dataType == 5) {
                    val data = msg.data
                    if (data != null) {
                        // Assumes every type-5 payload is MessageInfo.Custom. Any other type
                        // throws and is caught below.
                        val custom = data as MessageInfo.Custom
                        Logger.d(TAG, "recv msg:" + custom.msgContent)

                        val msgContent = custom.msgContent
                        when (msgContent) {
                            is GiftMessage -> {
                                BaseApplication.postEvent(IMessageEvent(msg, true))
                            }

                            is ExtensionMessage -> {
                                ExtensionMessageHandler.handle(msg, msgContent)
                            }

                            is HongBaoPopMessage -> {
                                HongBaoPopHandler.show(msgContent)
                            }

                            is OnTVMessage -> {
                                onTvHandler.onTvMessage(msgContent)
                            }

                            is AttentionPopMessage -> {
                                AttentionPopHandler.showAttentionPop(msgContent)
                            }

                            is HasSentTagMessage -> {
                                handleHasSentTag(msgContent)
                            }

                            is HasGreetedMessage -> {
                                BaseApplication.postEvent(
                                    UpdateGreetedCountEvent(msgContent.num, msgContent.eventTime, msgContent.taskTip, msgContent.url)
                                )
                            }

                            is VCallInviteMessage -> {
                                // The recommended-call prompt is skipped while a video call screen
                                // is in front. It is also skipped while the call float box reports
                                // shown; a null report counts as not shown.
                                if (ActivityStackManager.getInstance()
                                        .currentActivity() !is AppVideoCallActivity
                                ) {
                                    if (CallFloatBoxView.getIsShown() != true) {
                                        RecommendCallHandler.showOrDefer(msgContent.source)
                                    }
                                }
                            }

                            is CouponChangeMessage -> {
                                UserAccountManager.onCouponChanged(
                                    msgContent.type,
                                    msgContent.change,
                                    msgContent.remain
                                )
                            }

                            is HoneyOnlineMessage -> {
                                val honeyNotice = MessageNoticeCard.NoticeData(
                                    msgContent.uid,
                                    msgContent.faceUrl,
                                    msgContent.nickname,
                                    msgContent.content,
                                    0
                                )
                                honeyNotice.reply = ColorHelper.getString(R.string.im_chat)
                                NoticeManager.getInstance().showCardAndAlert(honeyNotice)
                                BaseApplication.postEvent(msgContent)
                            }

                            is IMRecommendLevelMessage -> {
                                BaseApplication.postEvent(IMRecommendLevelModel(msgContent.level, msgContent.title, msgContent.desc, msgContent.timestamp))
                            }

                            is CallEndMessage -> {
                                AvCallManager.getInstance().onCallEnd(msgContent)
                                // Only a call-end message sent by this user sets the stored "has
                                // sent" flag.
                                if (msg.isMessageSender) {
                                    markSentMessage()
                                }
                            }

                            is CallUnReadNumMessage -> {
                                BaseApplication.postEvent(CallUnReadNum(msgContent.unReadNum))
                            }

                            is QuitSMatchMessage -> {
                                Logger.info(TAG, "退出速配")
                                // Cancels only an active match, so the toast appears only when
                                // something was really cancelled.
                                if (MatchManager.getInstance().isMatching) {
                                    MatchManager.getInstance().cancelMatch(MyApplication.getContext())
                                    ToastUtils.show(msgContent.msg)
                                }
                            }

                            is MatchNotificationMsg -> {
                                Logger.info(TAG, "速配弹窗消息")
                                // An expired notification is only logged; no event is posted and
                                // no card is shown.
                                if (msgContent.isAvailableNow) {
                                    BaseApplication.postEvent(
                                        MatchNotificationEvent(msgContent)
                                    )
                                    val cur: Activity = ActivityStackManager.getInstance().currentActivity()
                                    val card = SMatchNotifyCard(cur)
                                    card.setMatchData(msgContent)
                                    // One card per tag. A second notification within the 8000 ms
                                    // display window replaces the content of the card already
                                    // shown instead of stacking another.
                                    if (FloatCardManager.find("MatchNotificationCard") == null) {
                                        FloatCardManager.show(card, tag = "MatchNotificationCard", durationMs = 8000L)
                                    } else {
                                        FloatCardManager.update("MatchNotificationCard", card, durationMs = 8000L)
                                    }
                                } else {
                                    Logger.info(TAG, "速配消息失效")
                                }
                            }

                            is InfoDialogMessage -> {
                                InfoDialogPresenter.show(msgContent)
                            }

                            is ApplyClearAccountMsg -> {
                                CancelRequestDialogManager.dismissDialog()
                            }
                        }
                        // Runs for every non-null custom payload, including those handled by a
                        // branch above and those matching none.
                        if (msgContent != null) {
                            handleExtra(msg, msgContent)
                        }
                    }
                }
                // Runs for every message in the batch, custom or not. handleStrangerMessage does
                // its own filtering.
                handleStrangerMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removing first keeps only one pending tick; without it, each extra call would start another
     * parallel check loop.
     */
    private fun scheduleCheck() {
        mainHandler.removeCallbacks(checkStateTask)
        mainHandler.postDelayed(checkStateTask, checkIntervalMs)
    }

    /**
     * Popup path for sent messages. A message already marked handled under popKey is skipped.
     * Otherwise it is shown only if ChatMessageFilter allows it, with force and consume set.
     */
    private fun handleMessage(msg: ChatMessage) {
        val wrapped = FlaggedChatMessage(msg)
        val key = FlaggedChatMessage.Companion
        if (wrapped.isHandled(popKey(key))) return
        if (ChatMessageFilter.shouldShow(wrapped)) {
            wrapped.showPop(displayKey(key), force = true, consume = true)
        }
    }

    /**
     * Writes the "im_has_sent_msg" preference as true. If AppPreferences returns null, nothing is
     * written.
     */
    private fun markSentMessage() {
        val ctx: Context = MyApplication.getContext()
        val sp = AppPreferences.getInstance(ctx)
        sp?.putBoolean("im_has_sent_msg", true)
        sp?.commit()
    }

    /**
     * The flag is cleared and saved before the request, so a second outgoing message never
     * triggers it again.
     */
    private fun sendQuickReplyTask(msg: ChatMessage, data: IMUserData) {
        if (data.quickReplyRemaining) {
            data.quickReplyRemaining = false
            saveUserData(data)

            Task.create(MyApplication.getContext()).with(IMTMRequest(msg.targetID, "1")).execute()
        }
    }

    /**
     * Only received messages of type 1 with a non-empty target go on. Sent messages, other types
     * and an empty target return at once.
     */
    private fun handleStrangerMessage(msg: ChatMessage) {
        val isNormalText = msg.messageType == 1
        val targetId = msg.targetID
        if (msg.isMessageSender || !isNormalText || targetId.isEmpty()) return

        // A message whose target equals this account's own uid has that conversation cleared, but
        // it is still processed below.
        if (AccountManager.getUid().equals(targetId)) {
            AppContextHolder.chatContext.clearConversation(targetId)
        }

        getUserDataLive(targetId).observeOnce {
            processReceivedMessage(this, msg, targetId, it)
        }
    }

    /**
     * Only MessagesReceived batches are handled here; other IMMessageEvent kinds are ignored.
     */
    override fun onEvent(messageEvent: IMMessageEvent) {
        if (messageEvent is IMMessageEvent.MessagesReceived) {
            handleMessageList(messageEvent.messages)
        }
    }

    /**
     * Token expiry and being kicked offline both show a toast and log out, each passing its own
     * logout code. Connected is forwarded to IMConnectHandler. Other connection events are
     * ignored.
     */
    override fun onChanged(t: IMConnectEvent) {
        if (t is IMConnectEvent.TokenExpired) {
            ToastUtils.show("IM：" + StringUtils.getString(R.string.str_token_expired))
            AccountManager.getInstance().logout(MyApplication.getContext(), 5)
        } else if (t is IMConnectEvent.KickedOffline) {
            ToastUtils.show("IM：" + StringUtils.getString(R.string.str_login_for_other_devices))
            AccountManager.getInstance().logout(MyApplication.getContext(), 2)
        } else if (t is IMConnectEvent.Connected) {
            IMConnectHandler.onConnected()
        }
    }

    /**
     * Called for each successfully sent message. Only type-1 messages with a target get past the
     * guard. The sent flag is written before the user data load, so it is set even if the data
     * never arrives.
     */
    fun handleOutgoingMessage(message: ChatMessage) {
        val isNormalText = message.messageType == 1
        val targetId = message.targetID
        if (!isNormalText || targetId.isEmpty()) return

        markSentMessage()
        getUserDataLive(targetId).observeOnce { data ->
            processNeverReply(this, message, data)
        }
    }

    /**
     * Conversation events are passed straight to the classification handler with no filtering.
     */
    override fun onEvent(event: ConversationEvent) {
        classificationsHandler.onEvent(event)
    }

    companion object {
        @JvmStatic
        val instance: IMEventHandler
            get() = instanceHolder.value


        /**
         * lazy with no mode argument uses synchronized initialization, so concurrent first reads
         * build one instance.
         */
        private val instanceHolder = lazy {IMEventHandler()}

        private val TAG: String = IMEventHandler::class.java.simpleName

        /**
         * Written only by applyLaunchTime; stays 0 until a config or account time is found.
         */
        internal var launchTime: Long = 0
            private set

        /**
         * Adds a permanent config observer. Each later config emission recomputes launchTime
         * against the account passed here.
         */
        @JvmStatic
        internal fun observeAccount(data: AccountInfo?) {
            UserDataHolder.getInstance().loadConfig().observeForever { config: Config? ->
                applyLaunchTime(data, config)
            }
        }

        /**
         * A stored nonzero config time always wins. Otherwise a positive server timestamp from the
         * account is used and saved as the new config. Example: config null and serverTs 500 gives
         * launchTime 500 and saves Config(500). With neither available, launchTime becomes 0.
         */
        private fun applyLaunchTime(data: AccountInfo?, config: Config?) {
            val time = when {
                config != null && config.launchTime != 0L -> config.launchTime
                data != null && data.serverTs > 0L -> data.serverTs.also {
                    UserDataHolder.getInstance().saveConfig(Config(it))
                }
                else -> 0L
            }

            launchTime = time
        }

        /**
         * Runs after a received text message's user data loads; a null result skips all of it. The
         * first message from a user clears neverReceive. The first image also clears
         * neverReceiveImage and sends a local report tip.
         */
        private fun processReceivedMessage(
            handler: IMEventHandler,
            msg: ChatMessage,
            targetId: String,
            data: IMUserData?
        ) {
            if (data != null) {
                handler.markQuickReply(msg, data)

                // data type 2 is an image
                val isImage = msg.dataType == 2
                val firstMessage = data.neverReceive
                // Example: with both flags true, a text message clears only neverReceive and sends
                // no tip. A later image still has neverReceiveImage true, so it sends the tip.
                val firstImage = data.neverReceiveImage && isImage
                if (firstMessage || firstImage) {
                    var tipMsg: TipsMessage? = null

                    data.neverReceive = false
                    if (firstImage) {
                        data.neverReceiveImage = false
                        // The tip text embeds a report link built from the sender's target id.
                        val txt = ColorHelper.getStringWithArgs(R.string.im_tips_report, "petard://report?uid=" + msg.targetID)
                        tipMsg = TipsMessage(txt)
                    }

                    // Saved before the tip is sent, so a quick second message already sees the
                    // cleared flags.
                    handler.saveUserData(data)

                    if (tipMsg != null) {
                        val tipsChatMessage = MessageFactory.getInstance().createMessage(targetId, tipMsg)
                        // The tip is kept out of the conversation's last-message preview and
                        // unread count.
                        tipsChatMessage.excludedFromLastMessage = true
                        tipsChatMessage.excludedFromUnreadCount = true
                        AppContextHolder.chatContext.sendMessage(tipsChatMessage).observeOnce { result ->
                            postTipsMessage(handler, result)
                        }
                    }
                }
                // conversation "1000" is also passed to the classification handler
                if (targetId == "1000") {
                    // Reached only when the user data loaded, because this check sits inside the
                    // null check.
                    ConvClassificationsHandler.handleMessage(msg)
                }
            }
        }

        /**
         * Only a successful send that returns a message is published; failures and null messages
         * leave messageLiveData untouched.
         */
        private fun postTipsMessage(handler: IMEventHandler, result: IMSendResultEvent?) {
            val succeeded = (result as? IMSendResultEvent.SendSucceeded) ?: return
            val message = succeeded.message() ?: return
            handler.messageLiveData.value = message
        }

        /**
         * A flag equal to 1 marks the user as greeted. Any other value, or null, clears neverReply
         * instead. Both cases save and post HideQuickReplyEvent. Null data does nothing, not even
         * the event.
         */
        private fun handleHasSentTagData(
            message: HasSentTagMessage,
            handler: IMEventHandler,
            uid: String,
            data: IMUserData?
        ) {
            if (data != null) {
                val flag = message.flag
                if (flag == null || flag != 1) {
                    data.neverReply = false
                } else {
                    data.greeted = true
                }
                handler.saveUserData(data)
                BaseApplication.postEvent(HideQuickReplyEvent(uid))
            }
        }

        /**
         * Order matters: the state is pushed first, then the next tick is queued through
         * scheduleCheck.
         */
        private fun onCheckTick(handler: IMEventHandler) {
            handler.updateBackgroundState()
            handler.scheduleCheck()
        }

        private fun dispatchMessage(handler: IMEventHandler, message: ChatMessage) {
            handler.handleMessage(message)
        }

        /**
         * The quick-reply request is tried first; sendQuickReplyTask acts only while
         * quickReplyRemaining is set. neverReply is then cleared, with a save only when it was
         * still true.
         */
        private fun processNeverReply(handler: IMEventHandler, msg: ChatMessage, data: IMUserData?) {
            if (data != null) {
                handler.sendQuickReplyTask(msg, data)
                if (data.neverReply) {
                    data.neverReply = false
                    handler.saveUserData(data)
                }
            }
        }
    }
}
