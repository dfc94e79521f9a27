/*
 * Singleton bridging the app repository and UI listeners: load and delete calls pass straight
 * through to AppContextHolder's repository, while conversation and message events from EventBus
 * fan out to weakly held listeners. Each listener is wrapped in a WeakReference registered with a
 * ReferenceQueue, so a listener that is garbage collected without being removed gets its reference
 * enqueued. That reference is then purged by cleanupRefs on the next add, remove or dispatch. All
 * listener-list changes and dispatches run under one lock, and the EventBus subscriptions are made
 * once, when getInstance first builds the instance.
 */
package im.events

import androidx.annotation.GuardedBy
import androidx.lifecycle.Observer
import app.core.AppContextHolder
import conversation.ConversationPage
import conversation.IMConversation
import eventbus.EventBus
import model.ConversationEvent
import model.DataResult
import model.IMMessageEvent
import message.ChatMessage
import message.MessageListPage
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * IM 仓库：负责聊天记录与会话列表的加载，以及向聊天页/会话列表分发事件。
 */
class IMRepo private constructor() {
    companion object {
        /**
         * Built on the first getInstance call; Kotlin's default lazy is synchronized, so
         * concurrent first calls still share one instance.
         */
        private val repo: IMRepo by lazy { IMRepo() }

        fun getInstance(): IMRepo = repo
    }

    /**
     * Single monitor for both lists and both queues; cleanupRefs re-enters it from the other
     * methods, which Java monitors allow.
     */
    private val lock = Any()
    @GuardedBy("lock")
    private val chatHistoryListenerRefs = CopyOnWriteArrayList<WeakReference<ChatHistoryListener>>()
    @GuardedBy("lock")
    private val chatHistoryQueue = ReferenceQueue<ChatHistoryListener>()
    @GuardedBy("lock")
    private val convListenerRefs = CopyOnWriteArrayList<WeakReference<ConversationListener>>()
    @GuardedBy("lock")
    private val convListenerQueue = ReferenceQueue<ConversationListener>()

    init {
        EventBus.observeConversationEvent(AppContextHolder.getRepository(), sticky = false, observer = Observer<ConversationEvent> {
            notifyConvEvent(it)
        })
        EventBus.observeMessageEvent(AppContextHolder.getRepository(), sticky = false, observer = Observer<IMMessageEvent> {
            notifyChatHistoryEvent(it)
        })
    }

    private fun notifyConvEvent(event: ConversationEvent) {
        synchronized(lock) {
            // A collected listener yields null from get() and is skipped; its stale reference
            // stays in the list until its queue entry is polled.
            convListenerRefs.forEach { it.get()?.onEvent(event) }
            // 顺手清掉 GC 后失效的弱引用。
            cleanupRefs()
        }
    }

    private fun notifyChatHistoryEvent(event: IMMessageEvent) {
        synchronized(lock) {
            chatHistoryListenerRefs.forEach { it.get()?.onEvent(event) }
            // 顺手清掉 GC 后失效的弱引用。
            cleanupRefs()
        }
    }

    /**
     * 清理无效的弱引用
     */
    private fun cleanupRefs() {
        synchronized(lock) {
            // poll returns null once the queue is empty, ending the loop; each returned reference
            // is the very object stored in the list, so remove matches it by identity.
            var ref = chatHistoryQueue.poll() as? WeakReference<out ChatHistoryListener>
            while (ref != null) {
                chatHistoryListenerRefs.remove(ref)
                ref = chatHistoryQueue.poll() as? WeakReference<out ChatHistoryListener>
            }
            var convRef = convListenerQueue.poll() as? WeakReference<out ConversationListener>
            while (convRef != null) {
                convListenerRefs.remove(convRef)
                convRef = convListenerQueue.poll() as? WeakReference<out ConversationListener>
            }
        }
    }

    /**
     * 清除所有缓存数据
     */
    fun clearCache() {
        AppContextHolder.getRepository().clearAll()
    }

    suspend fun loadChatHistory(targetUid: String?, message: ChatMessage?, count: Int): DataResult<MessageListPage> {
        // The !! throws NullPointerException if the repository returns null instead of a result.
        return AppContextHolder.getRepository().loadChatHistory(targetUid, count, message)!!
    }

    suspend fun loadConvListSince(since: Long, count: Int): DataResult<ConversationPage> {
        return AppContextHolder.getRepository().loadConvListSince(since, count)!!
    }

    suspend fun loadConvList(ids: List<String?>?): DataResult<List<IMConversation?>?> {
        return AppContextHolder.getRepository().loadConvListByIds(ids)!!
    }

    fun deleteConv(targetID: String) {
        AppContextHolder.getRepository().deleteConversation(targetID)
    }

    fun addConvListener(listener: ConversationListener) {
        synchronized(lock) {
            // Registering with the queue lets GC enqueue this reference when the listener is
            // collected. Adding the same listener twice stores two references, so it is notified
            // twice per event, and each remove call drops only one of them.
            convListenerRefs.add(WeakReference(listener, convListenerQueue))
            // 每次添加监听器时顺手清理无效弱引用。
            cleanupRefs()
        }
    }

    fun addChatHistoryListener(listener: ChatHistoryListener) {
        synchronized(lock) {
            chatHistoryListenerRefs.add(WeakReference(listener, chatHistoryQueue))
            // 每次添加监听器时顺手清理无效弱引用。
            cleanupRefs()
        }
    }

    fun removeConvListener(listener: ConversationListener) {
        synchronized(lock) {
            // Matches by equals on the live referent; references whose listener is already gone
            // never match and are left for cleanupRefs.
            val ref = convListenerRefs.firstOrNull {
                it.get() == listener
            }
            if (ref != null) {
                convListenerRefs.remove(ref)
            }
            cleanupRefs()
        }
    }

    fun removeChatHistoryListener(listener: ChatHistoryListener) {
        synchronized(lock) {
            val ref = chatHistoryListenerRefs.firstOrNull {
                it.get() == listener
            }
            if (ref != null) {
                chatHistoryListenerRefs.remove(ref)
            }
            // 移除后立即清理队列中的无效引用。
            cleanupRefs()
        }
    }
}
