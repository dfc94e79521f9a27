/*
 * Implements the IM service on the Tencent IM SDK, translating between V2TIM messages and
 * conversations and the app's ChatMessage and IMConversation. Events flow only after init has
 * started SdkHost and registered the two listeners. Those listeners pass incoming messages through
 * chatContext.intercept and conversations through chatContext.filter before posting them. send
 * reports every step as a MessageSendProgress event, and each suspending load wraps one SDK
 * callback in a coroutine. Pin and delete outcomes go to LiveData kept per id in two maps until
 * clearAll.
 */
package app.im.sdk

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.BaseImService
import com.bellenix.xunai.function.im.messages.CustomMessages
import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import com.chaodong.im.message.MessageInfo
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import conversation.Conversation
import conversation.ConversationPage
import conversation.DraftInfo
import conversation.IMConversation
import event.LoginStatus
import eventbus.EventBus
import imevent.ActionResult
import imevent.IMSendResultEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import message.ChatMessage
import message.ImMessageData
import message.MessageListPage
import model.ConversationEvent
import model.DataResult
import model.IMMessageEvent
import sdkconfig.SdkConfig
import sdkconfig.SdkInitParams
import sdkhost.SdkHost
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * The IM service over the Tencent IM SDK (V2TIM): one-to-one text messages and the conversation
 * list of the account logged in. Its events go out through EventBus with this service as source.
 */
class ImSdkService : BaseImService() {
    /**
     * Read and set only inside the synchronized init, so repeated or concurrent calls set up the
     * SDK and add the listeners once.
     */
    private var started = false
    private val gson = Gson()
    /**
     * The concurrent map's getOrPut returns whichever instance ended up stored. Every caller
     * asking for one id therefore shares one LiveData, even when the calls come from several
     * threads.
     */
    private val conversationActions = ConcurrentHashMap<String, MutableLiveData<ActionResult>>()
    private val messageActions = ConcurrentHashMap<String, MutableLiveData<ActionResult>>()

    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            // A null from intercept drops the message completely: neither the EventBus event nor
            // the SdkHost dispatch happens.
            val message = chatContext.intercept(msg.toChatMessage()) ?: return
            EventBus.postMessageEvent(this@ImSdkService, IMMessageEvent.NewMessage(listOf(message)))
            SdkHost.get().dispatch(IMMessageEvent.MessagesReceived(listOf(message)))
        }
    }

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: List<V2TIMConversation>) {
            EventBus.postConversationEvent(this@ImSdkService, ConversationEvent.NewConversations(filter(conversationList)))
        }

        override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
            EventBus.postConversationEvent(this@ImSdkService, ConversationEvent.ConversationListChanged(filter(conversationList)))
        }

        override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
            EventBus.postConversationEvent(this@ImSdkService, ConversationEvent.UnreadCountChanged(totalUnreadCount))
        }
    }

    @Synchronized
    override fun init(context: Context, sourceInitMode: Int) {
        if (started) return
        started = true
        val host = SdkHost.get()
        if (!host.isInitialized()) {
            // An SdkHost that is already initialized is left as it is, so its storage directory is
            // not set here.
            host.init(context, SdkInitParams(SdkConfig().apply { storageDir = context.filesDir.path }))
        }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
    }

    override fun loginStatus(): LoginStatus =
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) LoginStatus.LoggedIn
        else LoginStatus.LoggedOut

    /**
     * The message gets the SDK's id; each step goes out as a MessageSendProgress carrying the id
     * it had before. The first step asks the list to refresh.
     */
    override fun send(msg: ChatMessage) {
        // oldId is captured before the SDK id replaces it, so listeners can find the entry still
        // stored under the old id.
        val oldId = msg.msgID
        // Status 3 is what a failed send sets below, and 5 is what fill gives a locally imported
        // SDK message, so resending either counts as a retry.
        val isRetry = msg.status == 3 || msg.status == 5
        val sdkMessage = createSdkMessage(msg)
        // Unsupported content, or custom content without a body, fails at once with code 3 and
        // refresh true, and never reaches the SDK.
        if (sdkMessage == null) {
            msg.status = 3
            postSend(msg, IMSendResultEvent.SendFailed(3, null, msg), oldId, isRetry, true)
            return
        }
        val manager = V2TIMManager.getMessageManager()
        // Before the send, the app message takes the SDK message's id and status 1. It also keeps
        // the SDK message, which later serves as a history anchor.
        msg.msgID = sdkMessage.msgID
        msg.status = 1
        msg.sdkMessage = sdkMessage
        // Captured by the callback. The first event sent, whether progress, success or failure,
        // carries refresh true, and every later one carries false.
        var first = true
        manager.sendMessage(sdkMessage, msg.targetID, null, 0, false, null, object : V2TIMSendCallback<V2TIMMessage> {
            override fun onProgress(progress: Int) {
                postSend(msg, IMSendResultEvent.SendProgress(msg, progress), oldId, isRetry, first)
                first = false
            }

            override fun onSuccess(t: V2TIMMessage) {
                t.fill(msg)
                postSend(msg, IMSendResultEvent.SendSucceeded(msg), oldId, isRetry, first)
            }

            override fun onError(code: Int, desc: String?) {
                msg.status = 3
                postSend(msg, IMSendResultEvent.SendFailed(failureCode(code), desc, msg), oldId, isRetry, first)
            }
        })
    }

    private fun postSend(msg: ChatMessage, result: IMSendResultEvent, oldId: String, isRetry: Boolean, refresh: Boolean) {
        EventBus.postMessageEvent(this, IMMessageEvent.MessageSendProgress(msg.targetID, msg, result, oldId, isRetry, refresh))
    }

    /** 3: the message itself is wrong; 2: the server refused it (its text is shown); 1: other. */
    private fun failureCode(sdkCode: Int): Int = when (sdkCode) {
        // For example, SDK code 20007 falls in the first range and gives 2, 6017 gives 3, and 1234
        // gives 1.
        6017 -> 3
        in 20000..29999, in 80000..89999 -> 2
        else -> 1
    }

    /** A text, a picture or the app's custom content, with its cloud data and exclusions; null for other content. */
    private fun createSdkMessage(msg: ChatMessage): V2TIMMessage? {
        val manager = V2TIMManager.getMessageManager()
        // Each content kind maps to one SDK factory. A custom message stores the JSON of
        // msgContent as its data and objectName as its description, which fill later hands back to
        // CustomMessages.parse.
        val sdkMessage = when (val content = msg.message?.content) {
            is MessageInfo.Text -> manager.createTextMessage(content.text)
            is MessageInfo.Image -> manager.createImageMessage(content.url)
            is MessageInfo.Custom -> manager.createCustomMessage(
                CustomMessages.toJson(content.msgContent ?: return null).toByteArray(), content.objectName, null)
            else -> return null
        }
        // Cloud data and both exclusion flags are copied onto the SDK message, so fill restores
        // them when the message is read back.
        sdkMessage.cloudCustomData = msg.message?.cloudCustomData
        sdkMessage.setExcludedFromLastMessage(msg.excludedFromLastMessage)
        sdkMessage.setExcludedFromUnreadCount(msg.excludedFromUnreadCount)
        return sdkMessage
    }

    override fun saveLocal(msg: ChatMessage) {
        // Without a logged-in user nothing is stored. Otherwise that user becomes the sender when
        // the message names none.
        val user = V2TIMManager.getInstance().loginUser ?: return
        val manager = V2TIMManager.getMessageManager()
        val sdkMessage = createSdkMessage(msg) ?: return
        msg.msgID = sdkMessage.msgID
        msg.sdkMessage = sdkMessage
        // Errors are dropped, leaving msg with the SDK id and message set just above. On success,
        // fill overwrites msg from the stored copy.
        manager.insertC2CMessageToLocalStorage(sdkMessage, msg.targetID, msg.sender ?: user, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage) {
                t.fill(msg)
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    override fun saveDraft(msg: ChatMessage) {
        val text = (msg.message?.content as? MessageInfo.Text)?.text
        // Only text content becomes a draft; any other content passes a null text. The result is
        // ignored through NoResult.
        V2TIMManager.getConversationManager().setConversationDraft("c2c_" + msg.targetID, text, NoResult)
    }

    override fun markRead(conversationId: String, sendRemote: Boolean) {
        // The local cloud keeps one copy of the unread count, so a local-only mark is the same call.
        if (conversationId.startsWith("c2c_")) {
            // Ids without the prefix are ignored, so only one-to-one conversations are marked read
            // here.
            V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationId.removePrefix("c2c_"), NoResult)
        }
    }

    override fun setPinned(conversationId: String, pinned: Boolean) {
        // Unlike pinConversation, this takes a full conversation id and discards the SDK's result.
        V2TIMManager.getConversationManager().pinConversation(conversationId, pinned, NoResult)
    }

    override fun pinConversation(targetId: String, pinned: Boolean): LiveData<ActionResult> {
        val result = MutableLiveData<ActionResult>()
        // Here the id is built from the target uid. A fresh LiveData receives the single result,
        // set directly on the main thread or posted from others.
        V2TIMManager.getConversationManager().pinConversation("c2c_$targetId", pinned, object : V2TIMCallback {
            override fun onSuccess() = setValue(result, ActionResult.ActionSucceeded)

            override fun onError(code: Int, desc: String?) = setValue(result, ActionResult.ActionFailed(code, desc))
        })
        return result
    }

    override fun observeConversation(conversationId: String): LiveData<ActionResult> =
        conversationActions.getOrPut(conversationId) { MutableLiveData() }

    override fun actionStatus(msg: ChatMessage): LiveData<ActionResult> =
        messageActions.getOrPut(msg.msgID) { MutableLiveData() }

    override suspend fun loadChatHistory(targetUid: String?, count: Int, message: ChatMessage?): DataResult<MessageListPage> =
        suspendCancellableCoroutine { cont ->
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(targetUid, count, message?.sdkMessage,
                object : V2TIMValueCallback<List<V2TIMMessage>> {
                    override fun onSuccess(t: List<V2TIMMessage>) {
                        // Fewer messages than requested marks the last page. Asking for 20 and
                        // getting 12 gives true, while getting exactly 20 gives false even if
                        // nothing remains.
                        cont.resume(DataResult(MessageListPage(t.map { it.toChatMessage() }, t.size < count)))
                    }

                    override fun onError(code: Int, desc: String?) {
                        // 20003: no such user.
                        cont.resume(DataResult(null, if (code == 20003) 1 else code, desc))
                    }
                })
        }

    override suspend fun loadConvListSince(since: Long, count: Int): DataResult<ConversationPage> =
        suspendCancellableCoroutine { cont ->
            V2TIMManager.getConversationManager().getConversationList(since, count,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(t: V2TIMConversationResult) {
                        // nextSeq is the since value for the next call, and the third argument
                        // stays true while the SDK reports the list unfinished. Filtering can make
                        // a page shorter than count while more remain.
                        cont.resume(DataResult(ConversationPage(filter(t.conversationList), t.nextSeq, !t.isFinished)))
                    }

                    override fun onError(code: Int, desc: String?) {
                        cont.resume(DataResult(null, code, desc))
                    }
                })
        }

    override suspend fun loadConvListByIds(ids: List<String?>?): DataResult<List<IMConversation?>?> =
        suspendCancellableCoroutine { cont ->
            V2TIMManager.getConversationManager().getConversationList(ids.orEmpty().filterNotNull(),
                object : V2TIMValueCallback<List<V2TIMConversation>> {
                    override fun onSuccess(t: List<V2TIMConversation>) {
                        cont.resume(DataResult(filter(t)))
                    }

                    override fun onError(code: Int, desc: String?) {
                        cont.resume(DataResult(null, code, desc))
                    }
                })
        }

    /**
     * When the SDK has deleted it, the conversation's action succeeds and a ConversationUpdated
     * tells the list to look at it.
     */
    override fun deleteConversation(targetUid: String) {
        val conversationId = "c2c_$targetUid"
        V2TIMManager.getConversationManager().deleteConversation(conversationId, object : V2TIMCallback {
            override fun onSuccess() {
                // The entry is created if nobody has observed it yet. LiveData keeps its last
                // value, so a later observeConversation still receives this result.
                setValue(conversationActions.getOrPut(conversationId) { MutableLiveData() }, ActionResult.ActionSucceeded)
                EventBus.postConversationEvent(this@ImSdkService, ConversationEvent.ConversationUpdated(conversationId))
            }

            override fun onError(code: Int, desc: String?) {
                setValue(conversationActions.getOrPut(conversationId) { MutableLiveData() }, ActionResult.ActionFailed(code, desc))
            }
        })
    }

    override fun clearAll() {
        // LiveData already handed out keep their last value but receive nothing more, because
        // later results go into new instances.
        conversationActions.clear()
        messageActions.clear()
    }

    private fun filter(list: List<V2TIMConversation>): List<IMConversation> =
        list.mapNotNull { chatContext.filter(it.toIMConversation()) }

    private fun <T> setValue(data: MutableLiveData<T>, value: T) {
        // On the main thread the value is set at once; from other threads postValue is used. When
        // several posts arrive before the main thread runs, only the last is delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }

    private object NoResult : V2TIMCallback {
        override fun onSuccess() {}
        override fun onError(code: Int, desc: String?) {}
    }

    private fun V2TIMMessage.toChatMessage(): ChatMessage = ChatMessage().also { fill(it) }

    private fun V2TIMMessage.fill(msg: ChatMessage) {
        msg.msgID = msgID
        msg.targetID = userID
        msg.sender = sender
        msg.isSelf = isSelf
        msg.status = when (status) {
            V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED -> 5
            else -> status
        }
        msg.nickName = nickName ?: sender ?: ""
        msg.avatar = faceUrl
        msg.isRead = isRead
        val custom = customElem
        val image = imageElem
        // A custom element wins over an image, and an image wins over text, both here and in
        // content below.
        msg.dataType = if (custom != null) 5 else if (image != null) 2 else 1
        msg.excludedFromLastMessage = isExcludedFromLastMessage
        msg.excludedFromUnreadCount = isExcludedFromUnreadCount
        msg.message = ImMessageData().apply {
            content = if (custom != null) {
                MessageInfo.Custom(custom.description, CustomMessages.parse(custom.description, String(custom.data)))
            } else if (image != null) {
                MessageInfo.Image(image.path)
            } else {
                MessageInfo.Text(textElem.text)
            }
            content?.ext = cloudCustomModel(this@fill.cloudCustomData)
            cloudCustomData = this@fill.cloudCustomData
            timestamp = this@fill.timestamp * 1000
        }
        msg.sdkMessage = this
    }

    /** The cloud data as sent: one model, or a list (one per element) of which the first counts here. */
    private fun cloudCustomModel(json: String?): CloudCustomDataModel? {
        if (json.isNullOrBlank()) return null
        return try {
            val element = JsonParser.parseString(json)
            // An array yields its first element, an empty array yields null, and so does any JSON
            // that Gson cannot parse or map.
            val first = if (element.isJsonArray) element.asJsonArray.firstOrNull() else element
            first?.let { gson.fromJson(it, CloudCustomDataModel::class.java) }
        } catch (e: RuntimeException) {
            null
        }
    }

    private fun V2TIMConversation.toIMConversation(): IMConversation {
        val sdk = this
        return IMConversation().apply {
            // conversationType is always 1. The last message is converted through fill, and a
            // draft is created only when the SDK has draft text.
            conversation = Conversation(
                conversationType = 1,
                c2cUserID = sdk.userID,
                c2cNickname = sdk.showName,
                orderKey = sdk.orderKey,
                unreadMessageCount = sdk.unreadCount,
                lastMessage = sdk.lastMessage?.toChatMessage(),
                draftInfo = sdk.draftText?.let { DraftInfo(it) },
                pinned = sdk.isPinned,
            )
        }
    }
}
