/*
 * Keeps the in-memory message list for one chat target and publishes it as a view state. History
 * pages come from the IM repository and are appended at the end of the list, while live messages
 * from repository events are put at index 0, so index 0 is the newest. A shared set of seen
 * message ids in msgIdMap stops the same message from being added twice. Every change goes out
 * through publishViewState, which first drops any duplicate ids. switchTarget and release cancel
 * pending work, and a history load that finishes after the target has changed is thrown away.
 */
package com.bellenix.xunai.imui.ui.chat

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import item.MessageItem
import chatmodel.ViewState
import app.core.AppContextHolder
import message.ChatMessage
import imevent.ActionResult
import model.IMMessageEvent
import imevent.IMSendResultEvent
import event.LoginStatus
import im.events.ChatHistoryListener
import im.events.IMRepo
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import log.Logger
import toast.ToastUtils
import java.util.concurrent.TimeUnit

open class ChatViewModel(protected var targetID: String) : ViewModel(), ChatHistoryListener {
    private val TAG = ChatViewModel::class.java.simpleName
    /**
     * The listener is registered in init and removed only in release; onCleared does not remove
     * it.
     */
    protected val messageManager = IMRepo.getInstance()
    /**
     * The history load that is in flight, or null. loadMoreMessage treats a non-null value as
     * busy, and the job sets it back to null when it completes. Sends do not use it.
     */
    protected var sendJob: Job? = null
    /**
     * The constructor arguments are the list, hasMore, isEnd and showRetry, in that order, so the
     * initial state has more to load, is not at the end and shows no retry.
     */
    val viewState = MutableStateFlow(ViewState(listOf(), true, false, false))
    protected val messages = mutableListOf<MessageItem>()
    /**
     * Used as a set: every write stores placeholder, so only the keys matter.
     */
    protected val msgIdMap = LinkedHashMap<String, Any>()
    private val placeholder = Unit
    protected val pageSize = 20
    /**
     * The first history request asks for 40 messages.
     */
    protected val initialLoadSize = pageSize * 2
    protected var batchSize = 20
    /**
     * Upper bound for pageIndex. Once it is reached, loadMoreMessage stops loading unless it is
     * called with ignorePageIndex.
     */
    private var maxPageIndex = 10
    /**
     * Goes up by one each time a loaded page adds no new ids, and goes back to 0 when a page adds
     * any. It makes the next request larger: 20 + pageIndex * 20, so 60 messages at pageIndex 2.
     */
    protected var pageIndex = 0
    protected val messageWhat = 1
    /**
     * Each markMessageAsRead call queues a delayed message. The first one handled clears the rest,
     * so marks made within 200 ms lead to one markRead for whatever targetID holds at that
     * moment.
     */
    protected val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == messageWhat) {
                removeMessages(messageWhat)
                AppContextHolder.getDelegate().markRead("c2c_$targetID", true)
            }
        }
    }
    private val delayMillis = 200L
    /**
     * Receives uncaught exceptions from coroutines launched with it and only logs them, so a
     * failed load or send does not crash.
     */
    private val exceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.debug(TAG, "-----------------------CoroutineExceptionHandler start-----------------------")
            exception.printStackTrace()
            Logger.debug(TAG, "-----------------------CoroutineExceptionHandler end-----------------------")
        }
    }
    /**
     * The oldest message held. Its relation is the anchor for the next history page, and a null
     * value marks the next load as the first page.
     */
    protected val lastMessage: MessageItem?
        get() = messages.lastOrNull()

    /**
     * Registers for repository events and queues a delayed read mark for the initial target.
     */
    init {
        messageManager.addChatHistoryListener(this)
        markMessageAsRead()
    }

    /**
     * Returns start minus end in whole seconds, so the order of the arguments matters. For
     * example, 130000 ms and 60000 ms give 70, while the reverse order gives -70 and never passes
     * the callers' > 60 tests.
     */
    private fun secondsBetween(start: Long, end: Long): Long {
        return TimeUnit.MILLISECONDS.toSeconds(start - end)
    }

    /**
     * Messages for any other target are ignored. index -1 appends at the oldest end, and index 0
     * puts the message at the newest end.
     */
    private fun addMessageToList(msg: MessageItem, index: Int = -1) {
        val msgId = msg.msgId().value
        if (msg.targetId().value != this.targetID) return
        if (index >= 0) {
            messages.add(index, msg)
        } else {
            messages.add(msg)
        }
        msgIdMap[msgId] = placeholder
    }

    /**
     * Refreshes the matching item in place and publishes nothing. The caller decides when to
     * publish.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun updateMessage(msg: ChatMessage) {
        if (msg.targetID != targetID) return
        val modifyMsg = messages.firstOrNull { it.msgId().value == msg.msgID }
        modifyMsg?.updateRelation(msg)
    }

    /**
     * The target is captured before the suspending call, so a result that arrives after
     * switchTarget is dropped without touching the new target's list.
     */
    private fun loadHistoryMessages() {
        sendJob = viewModelScope.launch(exceptionHandler) {
            val isFirstPage = lastMessage == null
            val loadCount = if (isFirstPage) initialLoadSize else (pageSize + pageIndex * batchSize)
            val tid = this@ChatViewModel.targetID

            val result = messageManager.loadChatHistory(
                tid, lastMessage?.relation(),
                loadCount
            )
            if (tid != this@ChatViewModel.targetID) {
                return@launch
            }
            // Result code 1 shows a toast and ends paging (hasMore false, isEnd true). Any other
            // failure only sets hasMore to false, so a later loadMoreMessage can try again.
            if (!result.isSuccess()) {
                val code = result.code()
                if (code != null && code == 1) {
                    ToastUtils.show("用户不存在")
                    publishViewState(false, true)
                } else {
                    publishViewState(false, false)
                }
            } else {
                // Clearing only after a successful first page keeps the old list on screen if that
                // load fails.
                if (isFirstPage) {
                    messages.clear()
                    msgIdMap.clear()
                }
                val page = result.data()!!
                val isEnd = page.isLastPage
                // The fourth argument reaches publishViewState as showRetry, so a first page
                // publishes with showRetry true.
                insertMessages(page.items(), !isEnd, isEnd, isFirstPage)
                markMessageAsRead()
            }
        }.also { it.invokeOnCompletion { sendJob = null } }
    }

    /**
     * Handles send progress for one message. If its id is new, the message either takes over the
     * item that has its old id or is added as a new item. The result type then decides whether to
     * publish.
     */
    protected open fun onMessageSendEvent(event: IMMessageEvent.MessageSendProgress) {
        if (event.targetId() != targetID) return
        val msg = event.message()
        val result = event.sendResult()

        var shouldLocalCacheUpdate = true
        var retryMatched = false
        if (!msgIdMap.containsKey(msg.msgID)) {
            //消息更新都是通过新消息返回的，通过对应的msgId找去old消息更新
            val oldMsgId = event.oldMsgId()
            // The matched item is moved to index 0 only for a retry that also asks for a refresh.
            val isRetry = event.isRetry() && event.shouldRefresh()
            val hasMatchMsg = tryUpdateOldMsg(oldMsgId, isRetry)
            retryMatched = isRetry && hasMatchMsg
            // The new id is recorded before attachNewMessage runs. That method then finds no
            // existing item and creates a new one.
            msgIdMap[msg.msgID] = placeholder
            if (!hasMatchMsg) {
                attachNewMessage(listOf(msg), true, false)
            }
        }
        val index = messages.indexOfFirst { it.msgId().value == msg.msgID }
        if (index < 0) return
        when (result) {
            is IMSendResultEvent.SendProgress -> {
                shouldLocalCacheUpdate = event.shouldRefresh()
            }

            is IMSendResultEvent.SendSucceeded -> {
                val item = messages[index]
                item.updateRelation(result.message()!!)
                onMessageUpdated(index, item)
            }

            is IMSendResultEvent.SendFailed -> {
                // Failure code 3 removes the item, and removeMessageAt publishes, so the later
                // onSendResult and publish are skipped. Code 2 only adds a toast before the item
                // is marked failed.
                if (result.code() == 3) {
                    ToastUtils.show("消息出现错误")
                    removeMessageAt(index)
                    return
                }
                if (result.code() == 2) {
                    ToastUtils.show(result.msg())
                }
                val item = messages[index]
                item.updateRelation(result.message()!!)
                item.updateFlags(31, true)
                shouldLocalCacheUpdate = true
            }

            else -> {
                // Any other result type publishes only when a retried message was matched and
                // moved.
                shouldLocalCacheUpdate = retryMatched
            }
        }
        onSendResult(result)
        if (shouldLocalCacheUpdate) {
            publishViewState(showRetry = event.shouldRefresh())
        }
    }

    /**
     * The message is saved locally with status 5 and is shown only if it belongs to the current
     * target.
     */
    fun saveMessage(msg: ChatMessage) {
        if (!checkLoggedIn()) {
            return
        }
        msg.status = 5
        AppContextHolder.getDelegate().saveLocal(msg)
        if (msg.targetID == this.targetID) {
            attachNewMessage(listOf(msg), true)
        }
    }

    /**
     * Works on the item's own relation. oldMsgId is read before saveLocal, so the item can still
     * be found under its previous id. If no item is found, the relation is added as a new message.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resendMessage(msg: MessageItem) {
        if (!checkLoggedIn()) {
            return
        }
        val relation = msg.relation()
        val oldMsgId = relation.msgID
        relation.status = 5
        AppContextHolder.getDelegate().saveLocal(relation)
        msg.updateRelation(relation)
        if (relation.targetID == targetID && !tryUpdateOldMsg(oldMsgId)) {
            attachNewMessage(listOf(relation), true)
        }
    }

    /**
     * ignorePageIndex cancels any load in flight and always starts a new one, which skips the page
     * cap, the busy check and the end check.
     */
    fun loadMoreMessage(ignorePageIndex: Boolean = false) {
        if (ignorePageIndex) {
            sendJob?.cancel()
            sendJob = null
        } else {
            if (pageIndex >= maxPageIndex) return
        }
        if (!ignorePageIndex && (sendJob != null || viewState.value.isEnd())) return
        loadHistoryMessages()
    }

    /**
     * shouldDeleteConv true marks the conversation read at once. Otherwise the mark is delayed so
     * that the handler can merge it with others.
     */
    protected open fun markMessageAsRead(shouldDeleteConv: Boolean = false) {
        if (shouldDeleteConv) {
            AppContextHolder.getDelegate().markRead("c2c_$targetID", true)
        } else {
            handler.sendEmptyMessageDelayed(messageWhat, delayMillis)
        }
    }

    /**
     * The old conversation is marked read while targetID still names it. Pending handler messages are
     * then dropped so a delayed markRead cannot hit the new target, and targetID changes last.
     */
    fun switchTarget(newTarget: String) {
        markMessageAsRead(true)
        handler.removeCallbacksAndMessages(null)
        try {
            sendJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With the list empty, lastMessage is null, so the next load counts as a first page and
        // asks for 40 messages.
        pageIndex = 0
        messages.clear()
        msgIdMap.clear()
        viewState.value = ViewState(listOf(), true, false, false)
        targetID = newTarget
    }

    /**
     * Unlike onCleared, this also removes the repository listener and marks the conversation read,
     * so the owner has to call it.
     */
    open fun release() {
        messageManager.removeChatHistoryListener(this)
        markMessageAsRead(true)
        handler.removeCallbacksAndMessages(null)
        try {
            sendJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * hasMore and isEnd keep their current values when they are omitted, but showRetry goes back
     * to false unless it is passed.
     */
    protected open fun publishViewState(
        hasMore: Boolean = viewState.value.hasMore(),
        isEnd: Boolean = viewState.value.isEnd(),
        showRetry: Boolean = false,
    ) {
        viewState.value = ViewState(buildMessageList(), hasMore, isEnd, showRetry)
    }

    /**
     * Out-of-range indexes are ignored.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun removeMessageAt(index: Int, notify: Boolean = true) {
        if (index >= messages.size || index < 0) return
        val removed = messages.removeAt(index)
        msgIdMap.remove(removed.msgId().value)
        if (notify) {
            publishViewState()
        }
    }

    /**
     * The id is removed from msgIdMap even when no item matches it, which lets that id be added
     * again later.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected fun removeMessage(message: MessageItem, notify: Boolean = true) {
        val msgId = message.msgId().value
        if (message.targetId().value != targetID) return
        val removeMsg = messages.firstOrNull { it.msgId().value == msgId }
        if (removeMsg != null) {
            messages.remove(removeMsg)
        }
        msgIdMap.remove(msgId)
        if (notify) {
            publishViewState()
        }
    }

    fun sendMessageWithCallback(
        owner: AppCompatActivity,
        message: MessageItem,
        callback: (() -> Unit)?
    ) {
        launchSendMessage(owner, message, true, callback)
    }

    fun showRetryState() {
        publishViewState(showRetry = true)
    }

    open fun sendMessage(owner: AppCompatActivity, msg: MessageItem, deliver: Boolean = false) {
        launchSendMessage(owner, msg, deliver, null)
    }

    /**
     * 统一的发送逻辑，回调是可选的。
     */
    protected open fun launchSendMessage(
        owner: AppCompatActivity,
        msg: MessageItem,
        deliver: Boolean,
        callback: (() -> Unit)?
    ) {
        if (!checkLoggedIn()) {
            return
        }
        // If the user is not logged in, nothing is launched and the callback never runs. Once the
        // job is launched, the callback runs on completion whether the job finishes, is cancelled
        // or fails.
        viewModelScope.launch(exceptionHandler) {
            val msgId = msg.msgId().value
            // The hook gets true when the item's status is 5. A true result from the hook skips
            // the send entirely.
            if (shouldSend(owner, msg, msg.sendStatus().value == 5)) { // a resend is of a message shown as failed (5)
                return@launch
            }
            msg.sendStatus().value = 1
            if (deliver) {
                AppContextHolder.getDelegate().send(msg.relation())
            } else {
                AppContextHolder.getDelegate().saveDraft(msg.relation())
            }
            // msgId was read before send or saveDraft, so the item is looked up under the id it
            // had before sending.
            tryUpdateOldMsg(msgId)
        }.also { job ->
            job.invokeOnCompletion {
                callback?.invoke()
            }
        }
    }

    /**
     * Returning true stops launchSendMessage before anything is sent. The base class never blocks
     * a send.
     */
    protected open suspend fun shouldSend(activity: AppCompatActivity, msg: MessageItem, deliver: Boolean): Boolean {
        return false
    }

    /**
     * Looks up the item still stored under msgId and refreshes it from its own relation. It then
     * records the item's current id and drops the old key. It returns whether a matching item was
     * found.
     */
    protected fun tryUpdateOldMsg(msgId: String, shouldMove: Boolean = false): Boolean {
        var oldMsg = messages.firstOrNull { it.msgId().value == msgId }
        if (oldMsg != null) {
            oldMsg.updateRelation(oldMsg.relation())
            msgIdMap[oldMsg.msgId().value] = placeholder
            msgIdMap.remove(msgId)
        }
        // Moving the item to index 0 places it with the newest messages.
        if (shouldMove && oldMsg != null) {
            messages.remove(oldMsg)
            messages.add(0, oldMsg)
        }
        return oldMsg != null
    }

    /**
     * @param newMessageList ↓descending
     * @param hasMoreMessage 是否有更多历史消息
     * @param isLoadDataEnd 历史记录是否加载完毕
     */
    protected open fun insertMessages(
        newMessageList: List<ChatMessage>,
        hasMoreMessage: Boolean,
        isLoadDataEnd: Boolean,
        legacyMarkTime: Boolean
    ) {
        // Ids are marked as seen while the page is filtered, so duplicates inside one page are
        // also skipped.
        val limpidList = ArrayList<ChatMessage>()
        newMessageList.forEach {
            if (!msgIdMap.containsKey(it.msgID)) {
                limpidList.add(it)
                msgIdMap[it.msgID] = placeholder
            }
        }
        if (limpidList.isNotEmpty()) {
            pageIndex = 0
            val currentMessages = messages
            if (currentMessages.isNotEmpty()) {
                val lastEnd = currentMessages.last()
                val firstBegin = limpidList.first()
                // Compares the oldest message already held with the newest message in the batch. A
                // gap of more than 60 s shows the time on the older one.
                if (secondsBetween(lastEnd.timestamp().value, firstBegin.timestamp) > 60) {
                    lastEnd.showTime().value = true
                }
            }
            // 与下一条相隔超过 60 秒、或连续第 10 条时显示时间
            var interval = 1
            val size = limpidList.size
            var index = 0
            while (index < size) {
                val newMsg = createMessageItem(limpidList[index])
                index++
                val end = limpidList.getOrNull(index)
                addMessageToList(newMsg)
                // Each new message is compared with the next, older one. Within a run of close
                // messages, interval reaches 10 at the 10th message, which then shows its time, so
                // every 10th message shows it. The last message of the batch always shows its
                // time.
                if (end == null || secondsBetween(newMsg.timestamp().value, end.timestamp) > 60) {
                    newMsg.showTime().value = true
                    interval = 1
                } else if (interval >= 10) {
                    newMsg.showTime().value = true
                    interval = 1
                } else {
                    interval++
                }
            }
        } else {
            // A page that adds nothing raises pageIndex, so the next request asks for more
            // messages.
            pageIndex = (pageIndex + 1).coerceAtMost(maxPageIndex)
        }
        publishViewState(hasMoreMessage, isLoadDataEnd, legacyMarkTime)
    }

    protected open fun createMessageItem(relation: ChatMessage): MessageItem {
        return MessageItem(relation)
    }

    /**
     * Adds messages at index 0. An id already held reuses its existing item, updated with the new
     * relation. That item is then inserted again at 0, and buildMessageList removes the older
     * copy.
     */
    protected open fun attachNewMessage(
        newMessage: List<ChatMessage>,
        isMark: Boolean,
        shouldPublish: Boolean = true,
    ) {
        newMessage.forEach {
            if (it.targetID != targetID) return
            val newMsgID = it.msgID
            var newMessage: MessageItem? = null
            if (msgIdMap.containsKey(newMsgID)) {
                newMessage = messages.firstOrNull { it.msgId().value == newMsgID }
            }
            if (newMessage == null) {
                newMessage = createMessageItem(it)
            } else {
                newMessage.updateRelation(it)
            }
            // The time is shown when the new message is more than 60 s newer than the current
            // newest message, or when the list is empty.
            val firstMessage = messages.getOrNull(0)
            if (firstMessage != null) {
                if (secondsBetween(newMessage.timestamp().value, firstMessage.timestamp().value) > 60) {
                    newMessage.showTime().value = true
                }
            } else {
                newMessage.showTime().value = true
            }
            addMessageToList(newMessage, 0)
            onMessageAdded(0, newMessage)
        }
        // isMark becomes showRetry in the published state.
        if (shouldPublish) {
            publishViewState(showRetry = isMark)
        }
    }

    protected open fun onSendResult(sendResult: IMSendResultEvent) {}

    /** A new item now stands at position (0 is the newest). */
    protected open fun onMessageAdded(position: Int, msg: MessageItem) {}

    /**
     * Called only when a send succeeds, with the item's index.
     */
    protected open fun onMessageUpdated(index: Int, msg: MessageItem) {}

    fun observeMessageStatus(owner: LifecycleOwner, message: MessageItem) {
        observeMessage(owner, message, true)
    }

    /**
     * The status observer is added only when isPickerScene is true, and it stays bound to the
     * owner's lifecycle. A successful action removes the message and publishes.
     */
    protected fun observeMessage(owner: LifecycleOwner, message: MessageItem, isPickerScene: Boolean) {
        if (!checkLoggedIn()) {
            return
        }
        val value = AppContextHolder.getDelegate().actionStatus(message.relation())
        if (isPickerScene) {
            value.observe(owner) {
                if (it is ActionResult.ActionSucceeded) {
                    removeMessage(message)
                }
            }
        }
    }

    protected fun checkLoggedIn(): Boolean {
        if (AppContextHolder.getDelegate().loginStatus() != LoginStatus.LoggedIn) {
            ToastUtils.show("未登录")
            return false
        }
        return true
    }

    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * For modified messages the read mark is queued once per message, but the handler merges marks
     * made within its delay into a single markRead.
     */
    override fun onEvent(messageEvent: IMMessageEvent) {
        if (messageEvent is IMMessageEvent.NewMessage) {
            val newMessages = messageEvent.messages().filter { it.targetID == targetID }
            attachNewMessage(newMessages, true)
            if (newMessages.isNotEmpty()) {
                markMessageAsRead()
            }
        } else if (messageEvent is IMMessageEvent.MessageModified) {
            messageEvent.messages().forEach {
                if (it.targetID != targetID) return@forEach
                updateMessage(it)
                markMessageAsRead()
            }
        } else if (messageEvent is IMMessageEvent.MessageSendProgress) {
            onMessageSendEvent(messageEvent)
        }
    }

    /**
     * A reused scratch set, cleared on every build.
     */
    private val seenIds = HashSet<String>()

    @SuppressLint("NotifyDataSetChanged")
    protected open fun buildMessageList(): List<MessageItem> {
        seenIds.clear()
        messages.forEach {
            seenIds.add(it.msgId().value)
        }
        // A difference between the count of messages and the count of distinct ids means
        // duplicates. Walking the list from index 0, each id keeps its first, newest occurrence.
        // For example, ids a, b, a become a, b.
        if (messages.size > seenIds.size) {
            Logger.info(TAG, "重复id容错")
            val counter = HashMap<String, Int>(messages.size)
            val iterator = messages.iterator()
            while (iterator.hasNext()) {
                val m = iterator.next()
                val id = m.msgId().value
                val c = counter[id] ?: 0
                counter[id] = c + 1
                if (c > 0) {
                    iterator.remove()
                    msgIdMap[id] = placeholder
                    Logger.info(TAG, "remove duplicate:$m")
                }
            }
        }
        // Returns the live list itself, not a copy.
        return messages
    }

    /**
     * Ignores modelClass and always builds a ChatViewModel for the target id, so a subclass made
     * through this factory gets the base class.
     */
    class ViewModelFactory(private val targetID: String) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChatViewModel(targetID) as T
        }
    }
}
