/*
 * Holds the state of one conversation, whose partner is chatInfo.id: the message list inherited
 * from ChatViewModel, the partner's profile in userInfo, quick replies and extra items. Outgoing
 * messages pass through shouldSend, which asks the server before delivery and stores its answer in
 * the message's flags, status and custom data. Partner info is polled in a loop. refreshUserInfo
 * sends a request, UserInfoListener stores the answer and calls scheduleRefresh, and
 * refreshIfLatest asks again after the delay, but only once a newer message exists. Listeners
 * compare the target they captured with chatInfo.id, so answers for a chat left through
 * updateChatInfo are dropped.
 */
package com.bellenix.xunai.function.im.viewmodel

import account.AccountManager
import app.dialog.AccostHelper
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import calling.CallInviteManager
import app.chat.ChatRelationState
import item.MessageItem
import chatmodel.ViewState as ChatViewState
import com.chaodong.im.livedata.OneShotLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TUICalling
import com.bellenix.xunai.function.im.extra.observeOnce
import com.bellenix.xunai.function.im.messages.TipsMessage
import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import com.bellenix.xunai.function.im.model.IMCallConfigModel
import com.bellenix.xunai.function.im.model.IMQuickReplyGroupModel
import com.bellenix.xunai.function.im.model.IMUserInfoCardModel
import com.bellenix.xunai.function.im.model.IMUserInfoModel
import com.bellenix.xunai.function.im.model.SendMessageResultModel
import com.bellenix.xunai.function.im.request.SendMessageRequest
import com.bellenix.xunai.function.im.request.CallConfigRequest
import com.bellenix.xunai.function.im.request.QuickReplyGroupRequest
import com.bellenix.xunai.function.im.request.QuickReplyRequest
import com.bellenix.xunai.function.im.request.QuickReplyTextRequest
import com.bellenix.xunai.function.im.request.UserInfoCardRequest
import com.bellenix.xunai.function.im.request.UserInfoRequest
import com.bellenix.xunai.function.im.storage.user.IMUserData
import com.bellenix.xunai.function.quickreply.model.ListWrapper
import com.bellenix.xunai.function.quickreply.model.QuickReplyModel
import com.bellenix.xunai.imui.ui.chat.ChatViewModel
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import imevent.IMSendResultEvent
import message.ChatMessage
import message.MessageFactory
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import java.text.SimpleDateFormat
import java.util.Date
import log.Logger
import match.MatchManager
import msgfilter.failedFlag
import msgfilter.sendingFlag
import msgfilter.sentFlag
import revoke.MessageRevokeHelper
import toast.ToastUtils
import im.userdata.UserDataHolder
import im.events.IMRepo
import com.bellenix.xunai.function.im.messages.extension.ExtensionAuthority

/**
 * chatInfo is a var so that updateChatInfo can swap the conversation in place; the listener
 * classes read chatInfo.id to detect that switch.
 */
class AppChatViewModel(internal var chatInfo: ChatInputInfo) : ChatViewModel(chatInfo.id) {
    companion object {
        private val TAG: String = AppChatViewModel::class.java.simpleName
    }

    /**
     * Returns an AppChatViewModel for whatever class is asked for, built around the given chat;
     * the cast is unchecked.
     */
    class ViewModelFactory(private val chatInfo: ChatInputInfo) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AppChatViewModel(chatInfo) as T
        }
    }

    private val gson: Gson = Gson()

    /**
     * Items that buildMessageList appends after the loaded messages; they are cleared when the
     * chat target changes.
     */
    private val extraMessages = mutableListOf<MessageItem>()
    /**
     * Seeded from the chat input and the signed-in account so that names and avatars exist before
     * the first UserInfoRequest answers; later replaced or patched by UserInfoListener,
     * reloadUserInfo and the setters below.
     */
    val userInfo: MutableStateFlow<IMUserInfoModel> = MutableStateFlow(
        IMUserInfoModel(AccountManager.getUid(),
            chatInfo.id,
            chatInfo.nickname,
            avatarSrc = AccountManager.getCurrentUser()?.avatarSrc,
            targetAvatarSrc = chatInfo.avatar)
    )

    /**
     * The only receiver of send outcomes: both the base class's results and the failures raised
     * inside shouldSend and notifySendFailed reach it.
     */
    private var sendResultListener: ((IMSendResultEvent) -> Unit)? = null

    /**
     * Set by updateSelectedMessage while it walks the list and cleared on a chat switch.
     */
    var currentMessage: MessageItem? = null
        private set

    /**
     * Tag key (tagState) of the message treated as selected. When the list is non-empty and
     * nothing else set it, it falls back to the first message's key.
     */
    private var selectedKey: String? = null

    //根据各条消息的选中状态更新当前选中消息及其key
    private fun updateSelectedMessage() {
        if (!MessageRevokeHelper.isEnabled(chatInfo.id)) {
            return
        }
        // Makes one pass over messages in list order. The first selected message that is still
        // sending claims selectedKey, and the item reached from there becomes currentMessage.
        // While no selection is known, the first selected sent message becomes a merge target that
        // later revocable messages fold into. Any exception ends the pass silently and keeps
        // whatever state was set so far.
        try {
            // The first message's key, kept as the fallback for the end of the pass.
            val lastKey = messages.firstOrNull()?.tagState?.value
            var lastSelectedMessage: MessageItem? = null
            var sentMessage: MessageItem? = null
            var hasSelected = false
            var hasSentSelected = false
            var hasNewCurrent = false
            var hasSelectedUpdated = false
            for (msg in messages) {
                val curKey = msg.tagState.value
                val selected = msg.selectedState.value
                // Records whether the previously selected key is still somewhere in the list.
                if (!hasSelected) {
                    hasSelected = selectedKey != null && selectedKey == curKey
                }
                // A selected message still sending takes the selection, unless a selected sent
                // message was met before it.
                if (selected && msg.matches(MessageItem.sendingFlag())) {
                    if (!hasSentSelected) {
                        selectedKey = curKey
                        hasSelected = true
                    }
                    lastSelectedMessage = msg
                }
                // From the first selected sending message on, the message at hand becomes
                // currentMessage once. The walk stops right there if a selection is already known.
                if (!hasNewCurrent && lastSelectedMessage != null) {
                    currentMessage = msg
                    if (hasSelected) {
                        break
                    }
                    hasNewCurrent = true
                }
                // Merging only happens while no selection has been found.
                if (!hasSelected) {
                    // The first selected sent message becomes the merge target. If a selected
                    // sending message came earlier, that message's key becomes selectedKey.
                    if (selected && msg.matches(MessageItem.sentFlag())) {
                        if (!hasSentSelected) {
                            hasSentSelected = true
                            if (lastSelectedMessage != null) {
                                selectedKey = lastSelectedMessage.tagState.value
                                hasSelectedUpdated = true
                            }
                        }
                        sentMessage = msg
                    }

                    // Unselected revocable messages after the target are merged into it while
                    // canMerge allows. Reaching the selected sending message instead calls
                    // updateState with the sent flag on the target and ends merging for it.
                    if (sentMessage != null && sentMessage != msg) {
                        if (!selected) {
                            if (MessageRevokeHelper.isRevocable(msg) && MessageRevokeHelper.canMerge(msg, sentMessage)) {
                                MessageRevokeHelper.merge(msg, sentMessage)
                                if (!hasSelectedUpdated) {
                                    hasSelectedUpdated = true
                                    selectedKey = sentMessage.tagState.value
                                }
                            }
                        } else if (lastSelectedMessage == msg) {
                            sentMessage.updateState(MessageItem.sentFlag(), false, true)
                            if (!hasSelectedUpdated) {
                                hasSelectedUpdated = true
                                selectedKey = sentMessage.tagState.value
                            }
                            sentMessage = null
                        }
                    }
                }
            }
            // Fallback: with messages shown but no key chosen, the first message's key is used.
            if (viewState.value.list.isNotEmpty() && selectedKey == null) {
                selectedKey = lastKey
            }
        } catch (ex: Exception) {
        }

    }

    /**
     * The base handling runs first, then the screen's listener gets the same event.
     */
    override fun onSendResult(sendResult: IMSendResultEvent) {
        super.onSendResult(sendResult)
        sendResultListener?.invoke(sendResult)
    }

    private val quickReplyGroupData = MutableLiveData<List<IMQuickReplyGroupModel>?>()
    private val quickReplyTextData = MutableLiveData<List<String>?>()

    /**
     * The answer lands in quickReplyGroups. A failure or a null wrapper posts null, so observers
     * must read null as "nothing to show".
     */
    fun loadQuickReplyGroups(host: AppCompatActivity) {
        val req = QuickReplyGroupRequest(object : ResultListener<ListWrapper<IMQuickReplyGroupModel>?> {
            override fun result(wrapper: ListWrapper<IMQuickReplyGroupModel>?) {
                quickReplyGroupData.value = wrapper?.list
            }

            override fun fail(code: ResultCode?) {
                Logger.d(TAG, "get quick reply error: $code")
                quickReplyGroupData.value = null
            }
        })
        Task.create(host).with(req).execute()
    }

    /**
     * Same pattern as loadQuickReplyGroups, for the plain reply texts.
     */
    fun loadQuickReplyTexts(host: AppCompatActivity) {
        val req = QuickReplyTextRequest(object : ResultListener<ListWrapper<String>?> {
            override fun result(wrapper: ListWrapper<String>?) {
                quickReplyTextData.value = wrapper?.list
            }

            override fun fail(code: ResultCode?) {
                Logger.d(TAG, "get quick reply error: $code")
                quickReplyTextData.value = null
            }
        })
        Task.create(host).with(req).execute()
    }

    val quickReplyGroups: LiveData<List<IMQuickReplyGroupModel>?>
        get() = quickReplyGroupData

    val quickReplyTexts: LiveData<List<String>?>
        get() = quickReplyTextData

    /**
     * Checks a message with the server before it goes out and suspends until that answer comes. It
     * resumes true for a blank target and after every failed send. It resumes false for a message
     * already flagged failed, for an unknown send type, or when the server accepts (reason 0).
     * isFinished guards each resume because suspendCoroutine throws when resumed twice.
     */
    protected override suspend fun shouldSend(activity: AppCompatActivity, msg: MessageItem, resend: Boolean): Boolean = suspendCoroutine { cont ->
        var isFinished = false
        val targetId = msg.targetId().value
        if (targetId.isNullOrBlank()) {
            if (!isFinished) {
                isFinished = true
                cont.resume(true)
            }
            return@suspendCoroutine
        } else if (msg.matches(MessageItem.failedFlag())) {
            if (!isFinished) {
                isFinished = true
                cont.resume(false)
            }
            return@suspendCoroutine
        }
        // Maps send types 1..4 to request types 0..3; for example, type 3 is sent as 2. Any other
        // type refuses the send.
        val type: Int? = when (msg.sendTypeState.value) {
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            else -> null
        }
        if (type == null) {
            if (!isFinished) {
                isFinished = true
                cont.resume(false)
            }
            return@suspendCoroutine
        }
        // Custom data and pending name travel with the request; pendingName is only present on
        // ChatRelationState items.
        val customData: String? = msg.relation().message?.cloudCustomData
        val pendingName = (msg as? ChatRelationState)?.pendingName
        val listener = object : ResultListener<SendMessageResultModel?> {
            override fun result(sendMessageResult: SendMessageResultModel?) {
                // A null answer counts as a failure, just like a non-zero reason.
                val success = sendMessageResult != null && sendMessageResult.reason == 0
                msg.updateState(MessageItem.failedFlag(), !success, resend)
                if (!success) {
                    // On a first attempt the message goes to resendMessage, and any tips text from
                    // the server is saved into the chat as a TipsMessage. A failed resend instead
                    // sets sendStatus to 5.
                    if (!resend) {
                        resendMessage(msg)
                        if (sendMessageResult != null) {
                            val tips = sendMessageResult.tips
                            if (tips != null) {
                                saveMessage(MessageFactory.getInstance().createMessage(targetId, TipsMessage(tips)))
                            }
                        }
                    } else {
                        msg.sendStatus().value = 5
                    }
                    // Reason 1 is also reported to sendResultListener as SendFailed with code
                    // 10011.
                    if (sendMessageResult?.reason == 1) {
                        notifySendFailed(activity, msg)
                    }
                    if (!isFinished) {
                        isFinished = true
                        cont.resume(true)
                    }
                } else {
                    // A successful resend is observed again through observeMessage; errors there
                    // are only printed.
                    if (resend) {
                        try {
                            observeMessage(activity, msg, false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (sendMessageResult != null) {
                        try {
                            // Server parameters overwrite the stored CloudCustomDataModel list
                            // index by index. With no stored JSON, a list of empty models of the
                            // same size is built first: two params give two blank entries, and
                            // each is then replaced. A stored list shorter than transParams
                            // throws, which is caught and logged, and customDataJson stays
                            // unchanged.
                            val transParams = sendMessageResult.transParams
                            if (transParams != null) {
                                val customDataJson: String? = msg.customDataJson
                                var oldParams: MutableList<CloudCustomDataModel>
                                if (customDataJson.isNullOrBlank()) {
                                    oldParams = ArrayList(transParams.size)
                                    repeat(transParams.size) {
                                        oldParams.add(CloudCustomDataModel())
                                    }
                                } else {
                                    oldParams = gson.fromJson(customDataJson, object : TypeToken<MutableList<CloudCustomDataModel>>() {}.type)
                                }
                                transParams.forEachIndexed { index, param ->
                                    oldParams[index] = param
                                }
                                msg.customDataJson = gson.toJson(oldParams)
                            }
                        } catch (e: Exception) {
                            Logger.d(TAG, "set msg id error：" + e.message)
                        }
                    }

                    if (!isFinished) {
                        isFinished = true
                        cont.resume(false)
                    }

                }
            }

            // A transport failure: the same split between resend and status 5 as a rejected
            // answer. The error code is then forwarded as SendFailed, and the call resumes true.
            override fun fail(code: ResultCode?) {
                if (isFinished) return
                if (!resend) {
                    resendMessage(msg)
                } else {
                    msg.sendStatus().value = 5
                }
                code?.let { sendResultListener?.invoke(IMSendResultEvent.SendFailed(it.code, it.msg ?: "", msg.relation())) }
                if (!isFinished) {
                    isFinished = true
                    cont.resume(true)
                }
            }
        }
        val sendMessageRequest = SendMessageRequest(targetId, type, customData, listener, pendingName)
        // Marks the message as sending (status 1) before the request, so the list shows that state
        // at once.
        msg.apply {
            relation().status = 1
            sendStatus().value = 1
        }
        // Reuses an already loaded entry when its id matches; otherwise the message is added to
        // the list.
        if (!tryUpdateOldMsg(msg.msgId().value)) {//已加载的消息内更新了对应idMark
            attachNewMessage(listOf(msg.relation()), true, true)
        }
        Task.create(this).with(sendMessageRequest).execute()
    }

    /**
     * Each call gets its own OneShotLiveData, so callers loading several groups don't see each
     * other's results.
     */
    fun getQuickReplies(host: AppCompatActivity, groupId: Int): LiveData<List<QuickReplyModel>?> {
        val data = OneShotLiveData<List<QuickReplyModel>?>()
        val req = QuickReplyRequest(groupId, QuickReplyListener(data))
        Task.create(host).with(req).execute()
        return data
    }

    /**
     * Timestamp of the first message, recorded when the next partner-info refresh was scheduled;
     * -1 when the list was empty.
     */
    private var lastTimestamp: Long = -1

    /**
     * Runs when a scheduled refresh fires. If no newer message arrived (recorded >= current), the
     * refresh waits: it observes viewState, refreshes once the first item's timestamp exceeds the
     * recorded one, then removes itself. For example, recorded 1000 with the newest still 1000
     * waits for an item at 1005; a newest of 1005 refreshes right away.
     */
    private fun refreshIfLatest(activity: AppCompatActivity, honeyInterval: Int?) {
        val latestTimestamp = messages.firstOrNull()?.timestamp()?.value ?: -1L
        if (lastTimestamp >= latestTimestamp) {
            // Re-recorded so that the observer compares against the value seen now.
            lastTimestamp = latestTimestamp
            val stateLive = viewState.asLiveData()
            val observer = object : Observer<ChatViewState> {
                override fun onChanged(value: ChatViewState) {
                    val newest = value.list.firstOrNull()?.timestamp()?.value ?: -1L
                    if (newest > lastTimestamp) {
                        refreshUserInfo(activity, false, honeyInterval)
                        stateLive.removeObserver(this)
                    }
                }
            }
            stateLive.observe(activity, observer)
        } else {
            refreshUserInfo(activity, false, honeyInterval)
        }
    }

    /**
     * Continues the polling loop that UserInfoListener drives. The delay is the current
     * userInfo.honeyInterval in seconds, so 30 gives 30000 ms; the honeyInterval argument is only
     * passed on to the next request. Nothing is posted once the activity is finishing or
     * destroyed.
     */
    internal fun scheduleRefresh(activity: AppCompatActivity, honeyInterval: Int?) {
        if (!activity.isDestroyed && !activity.isFinishing) {
            lastTimestamp = messages.firstOrNull()?.timestamp()?.value ?: -1L
            handler.postDelayed({ refreshIfLatest(activity, honeyInterval) }, userInfo.value.honeyInterval * 1000L)
        }
    }

    /**
     * With isFirst true, the answer replaces userInfo; with false, it is merged via updatePartial,
     * and the request gets the inverse flag. Every answer or failure for the current chat
     * schedules the next refresh through UserInfoListener.
     */
    fun refreshUserInfo(host: AppCompatActivity, isFirst: Boolean = true, honeyInterval: Int? = null) {
        if (host.isDestroyed || host.isFinishing) return
        val targetId = chatInfo.id
        val listener = UserInfoListener(targetId, this, isFirst, host, honeyInterval)
        val req = UserInfoRequest(targetId, listener, !isFirst, honeyInterval)
        Task.create(host).with(req).execute()
    }

    /**
     * The answer comes through UserInfoCardListener, which drops it after a chat switch and fills
     * in name and gender from userInfo.
     */
    fun loadUserInfoCard(host: AppCompatActivity): LiveData<IMUserInfoCardModel?> {
        val data = OneShotLiveData<IMUserInfoCardModel?>()
        val targetId = chatInfo.id
        val req = UserInfoCardRequest(targetId, UserInfoCardListener(targetId, this, data))
        Task.create(host).with(req).execute()
        return data
    }

    /**
     * Ignores messages meant for other conversations.
     */
    fun receiveMessage(imMessage: ChatMessage, reverse: Boolean) {
        if (imMessage.targetID != chatInfo.id) return
        attachNewMessage(mutableListOf(imMessage), reverse)
    }

    /**
     * Compares positions in messages; an item that isn't in the list has index -1.
     */
    fun isAfter(l: MessageItem, r: MessageItem): Boolean {
        return messages.indexOf(l) > messages.indexOf(r)
    }

    /**
     * After a message is inserted at position, later items are scanned. A selected item that is
     * both group head and tail ends the scan, with updateState called on the new message using the
     * sent flag. Selected or non-revocable items are skipped. Revocable ones are merged into the
     * new message until canMerge fails.
     */
    protected override fun onMessageAdded(position: Int, msg: MessageItem) {
        super.onMessageAdded(position, msg)
        if (msg.targetId().value != chatInfo.id) return
        val size = messages.size
        for (index in position + 1 until size) {
            val item = messages[index]
            val selected = item.selectedState.value
            if (selected && MessageRevokeHelper.isGroupHead(item) && MessageRevokeHelper.isGroupTail(item)) {
                msg.updateState(MessageItem.sentFlag(), false, true)
                return
            }
            if (selected) continue
            if (!MessageRevokeHelper.isRevocable(item)) continue
            if (!MessageRevokeHelper.canMerge(item, msg)) break
            MessageRevokeHelper.merge(item, msg)
        }
    }

    /**
     * create runs only when stored user data exists and its close date differs from today's
     * yyyy-MM-dd string. After markCallFloatWindowClosed, the window therefore stays hidden for
     * the rest of that day, and missing data means no window at all.
     */
    @SuppressLint("SimpleDateFormat")
    fun showCallFloatWindowIfNeeded(create: () -> Unit) {
        val data = UserDataHolder.getInstance().loadUserData(chatInfo.id)
        val todayDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        data.observeOnce { userData: IMUserData? ->
            if (userData != null) {
                val closeTime = userData.closeCallFloatwinTime
                if (closeTime != todayDate) {
                    create()
                }
            }
        }
    }

    /**
     * Drops pending posts, which stops the partner-info poll along with the view model.
     */
    override fun release() {
        super.release()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Selection and merges are recomputed before every published state.
     */
    protected override fun publishViewState(hasMore: Boolean, isEnd: Boolean, showRetry: Boolean) {
        updateSelectedMessage()
        super.publishViewState(hasMore, isEnd, showRetry)
    }

    /**
     * Resets per-chat state before switching the base list. chatInfo is assigned last; from then
     * on, listeners that captured the old id discard their answers.
     */
    fun updateChatInfo(chatInfo: ChatInputInfo) {
        currentMessage = null
        selectedKey = null
        extraMessages.clear()
        userInfo.value = IMUserInfoModel(AccountManager.getUid(),
            chatInfo.id,
            chatInfo.nickname,
            avatarSrc = AccountManager.getCurrentUser()?.avatarSrc,
            targetAvatarSrc = chatInfo.avatar)
        super.switchTarget(chatInfo.id)
        this.chatInfo = chatInfo
    }

    /**
     * Reports the server's reason 1 as SendFailed code 10011 with an empty message; context is not
     * used.
     */
    private fun notifySendFailed(context: Context, msg: MessageItem) {
        sendResultListener?.invoke(IMSendResultEvent.SendFailed(10011, "", msg.relation()))
    }

    @SuppressLint("SimpleDateFormat")
    fun markCallFloatWindowClosed() {
        val todayDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        UserDataHolder.getInstance().loadUserData(chatInfo.id).observeOnce { userData: IMUserData? ->
            // Null only when the account changed during the load: nothing is saved for it.
            userData ?: return@observeOnce
            userData.closeCallFloatwinTime = todayDate
            UserDataHolder.getInstance().saveUserData(userData)
        }
    }

    fun setOnSendResultListener(listener: ((IMSendResultEvent) -> Unit)?) {
        sendResultListener = listener
    }

    /**
     * Fills in the user's own avatar on outgoing messages that have none yet, on both the relation
     * and the displayed faceUrlState.
     */
    private fun fillSenderAvatar(msg: MessageItem) {
        msg.relation().apply {
            if (isMessageSender && avatar.isNullOrEmpty()) {//在这个界面未更新自己的头像
                AccountManager.getCurrentUser()?.avatarSrc.let {
                    avatar = it
                    msg.faceUrlState.value = it
                }
            }
        }
    }

    /**
     * The avatar is filled before the base class sends, so the shown item already carries it.
     */
    protected override fun launchSendMessage(owner: AppCompatActivity, msg: MessageItem, resend: Boolean, callback: (() -> Unit)?) {
        fillSenderAvatar(msg)
        super.launchSendMessage(owner, msg, resend, callback)
    }

    /**
     * copy keeps all other fields, so this patch doesn't overwrite polled data.
     */
    fun updateHoney(honeyNum: String, honeySrc: String) {
        userInfo.value = userInfo.value.copy(honeyNum = honeyNum, honeySrc = honeySrc)
    }

    /**
     * Every item built here is a ChatRelationState, so the pendingName cast in shouldSend succeeds
     * for them.
     */
    protected override fun createMessageItem(relation: ChatMessage): MessageItem {
        return ChatRelationState(relation)
    }

    /**
     * Relation flags are stored in IMUserInfoModel as 1 or 0 ints; the same applies to pin and
     * mute.
     */
    fun setFollowed(isFollowed: Boolean) {
        userInfo.value = userInfo.value.copy(isFollowing = if (isFollowed) 1 else 0)
    }

    fun setPinned(isPinned: Boolean) {
        userInfo.value = userInfo.value.copy(isPinned = if (isPinned) 1 else 0)
    }

    fun setMuted(isMuted: Boolean) {
        userInfo.value = userInfo.value.copy(isMuted = if (isMuted) 1 else 0)
    }

    /**
     * Extra items always come after the loaded messages.
     */
    protected override fun buildMessageList(): List<MessageItem> {
        return super.buildMessageList() + extraMessages
    }

    /**
     * Items for other targets are ignored; each accepted one publishes a fresh view state.
     */
    fun addExtraMessage(header: MessageItem) {
        if (header.targetId().value != chatInfo.id) return

        extraMessages.add(header)
        publishViewState()
    }

    /**
     * No call is placed while speed matching runs; a toast is shown instead.
     */
    fun startCall() {
        if (MatchManager.getInstance().isMatching) {
            ToastUtils.showToast(R.string.tips_on_speed_matching)
        } else {
            CallInviteManager.invite(chatInfo.id, 1, TUICalling.Source.NORMAL.ordinal, 7, null)
        }
    }

    /**
     * The result is only applied if the chat hasn't switched in the meantime. On success,
     * isFollowing becomes 1 when response.type is 0 and 0 otherwise. The LiveData receives
     * isSuccess, or nothing at all after a switch.
     */
    fun followUser(activity: Activity, isFollow: Boolean): LiveData<Boolean?> {
        val data = OneShotLiveData<Boolean?>()
        val userId = chatInfo.id
        AccostHelper.followUser(activity, userId, isFollow) { isSuccess, response, code ->
            if (userId == chatInfo.id) {
                if (isSuccess) {
                    userInfo.value = userInfo.value.copy(
                        isFollowing = if (response != null && response.type == 0) 1 else 0
                    )
                }
                data.value = isSuccess
            }
        }
        return data
    }

    /**
     * The answer comes through CallConfigListener, which drops it after a chat switch.
     */
    fun loadCallConfig(host: AppCompatActivity): LiveData<IMCallConfigModel?> {
        val data = OneShotLiveData<IMCallConfigModel?>()
        val userId = chatInfo.id
        val req = CallConfigRequest(userId, CallConfigListener(userId, this, data))
        Task.create(host).with(req).execute()
        return data
    }

    /** The partner's newest message, the one a reply reward is measured against. */
    fun getReplyMessage(): MessageItem? = messages.firstOrNull { !it.relation().isSelf }

    /** Takes a message off this chat's list (its long-press menu). */
    fun deleteMessage(owner: AppCompatActivity, message: MessageItem) {
        removeMessage(message)
    }

    /** A relation changed elsewhere (UserActionEvent): "follow", "pin" or "mute". */
    fun onUserAction(key: String, value: Boolean) {
        when (key) {
            "follow" -> setFollowed(value)
            "pin" -> setPinned(value)
            "mute" -> setMuted(value)
        }
    }

    /** The next conversation with unread messages other than current, or null. */
    suspend fun findNextUnread(current: ChatInputInfo): ChatInputInfo? {
        // Only the first 100 conversations are looked at; one beyond them is never found.
        val page = IMRepo.getInstance().loadConvListSince(0, 100).data() ?: return null
        // Skips the current chat and entries without a target; returns null when no other chat has
        // unread messages.
        val next = page.items.firstOrNull { it.unreadCount > 0 && it.targetId != null && it.targetId != current.id } ?: return null
        return ChatInputInfo(next.getDisplayName(), 1, next.targetId!!, next.getAvatarUrl() as? String)
    }

    /**
     * All three authority changes just reload partner info; type is not used.
     */
    fun onChatAuthority(type: ExtensionAuthority.Type?) = reloadUserInfo()

    fun onCallAuthority(type: ExtensionAuthority.Type?) = reloadUserInfo()

    fun onMediaAuthority(type: ExtensionAuthority.Type?) = reloadUserInfo()

    /** Reads the partner info once more, outside the polling, after the server changed an authority. */
    private fun reloadUserInfo() {
        val targetId = chatInfo.id
        // Replaces userInfo whole, unlike the polled refreshes. It schedules no further refresh,
        // ignores failures and ignores answers for a chat already left.
        val listener = object : ResultListener<IMUserInfoModel?> {
            override fun result(result: IMUserInfoModel?) {
                if (targetId == chatInfo.id && result != null) userInfo.value = result
            }

            override fun fail(code: ResultCode?) {}
        }
        Task.create(this).with(UserInfoRequest(targetId, listener, false, null)).execute()
    }
}
