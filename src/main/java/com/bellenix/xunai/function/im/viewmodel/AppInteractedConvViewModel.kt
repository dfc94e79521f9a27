/*
 * Shows only the conversations with users returned by a paged server request, on top of the
 * conversation handling in AppConvViewModel. loadConvListInner drives each load: fetchPage turns
 * the callback-based ConvListRequest into a suspend call and advances the shared nextPage cursor.
 * The returned user ids are added to interactedUserIds, prefixed with "c2c_" and loaded through
 * imRepo. The same id set filters later list-change events. unreadLiveData is recomputed after
 * each finished load and on unread-count events. First-page and replacing refreshes are throttled
 * through lastRefreshTime.
 */
package com.bellenix.xunai.function.im.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.common.bean.CommPageBean
import com.bellenix.xunai.function.im.request.ConvListRequest
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import conversation.ConversationPage
import conversation.IMConversation
import model.ConversationEvent
import model.DataResult
import log.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 应用内互动会话列表的 ViewModel，只展示有过互动的用户的会话。
 */
class AppInteractedConvViewModel : AppConvViewModel() {

    /**
     * Passed to Task.create for the page request; when null, the application instance is used
     * instead.
     */
    var taskContext: Any? = null

    /**
     * 用于存储互动的用户id
     */
    private val interactedUserIds: HashSet<String> = HashSet()


    /**
     * 未读消息liveData，根据列表中的未读消息更新
     */
    private val mutableUnread = MutableLiveData<Boolean>()

    val unreadLiveData: LiveData<Boolean> = mutableUnread

    /** 分页数据，null 表示第一页 */
    private var nextPage: String? = null

    /**
     * Result is (hasNext, userIds). A null body or a failed request yields (false, null), which
     * loadConvListInner turns into an empty last page.
     */
    private suspend fun fetchPage(refresh: Boolean): Pair<Boolean, List<String>?> =
        suspendCoroutine { completion ->
            // 保证只回调一次
            var completed = false
            // The cursor is cleared before the request is built, because ConvListRequest takes the
            // cursor value at construction.
            if (refresh) {
                nextPage = null
            }
            val req = ConvListRequest(nextPage, object : ResultListener<CommPageBean<String>> {
                override fun result(convMember: CommPageBean<String>?) {
                    // The completed flag makes sure the continuation is resumed at most once,
                    // since resuming it twice would throw.
                    if (convMember == null) {

                        if (!completed) {
                            completed = true
                            completion.resume(Pair(false, null))
                        }
                        return
                    }

                    // 更新分页数据

                    nextPage = convMember.getNextPage()

                    // hasNext is the inverse of isLastPage; nextPage has already been advanced
                    // above, so the next non-refresh call asks for the following page.
                    if (!completed) {
                        completed = true
                        completion.resume(Pair(!convMember.isLastPage(), convMember.getList()))
                    }
                }

                override fun fail(code: ResultCode?) {
                    Logger.d(TAG, code.toString())
                    if (!completed) {
                        completed = true
                        completion.resume(Pair(false, null))
                    }
                }
            })

            // The request runs through the Task scheduler, and the coroutine stays suspended until
            // one of the listener callbacks fires.
            Task.create(taskContext ?: MyApplication.getInstance())
                .with(req)
                .execute()
        }

    /**
     * 更新未读liveData
     */
    private fun updateUnreadState() {
        // This is true if any current item has unreadCount above zero; an empty list gives false.
        val hasUnread = currentConversationItems().any { it.unreadCount > 0 }
        // Uses setValue, so this must run on the main thread.
        mutableUnread.value = hasUnread
    }

    override fun refresh(replace: Boolean) {
        // Only first-page or replacing loads are throttled, while load-more calls pass straight
        // through. Example: after a refresh at t=1000, one at t=3500 returns early (2500 < 3000)
        // and one at t=4000 proceeds.
        if (nextPage == null || replace) {
            val currentRequestTime = System.currentTimeMillis()
            if (currentRequestTime - lastRefreshTime < minRefreshIntervalMs) {
                return
            }
            lastRefreshTime = currentRequestTime
        }
        super.refresh(replace)
    }

    override fun reset() {
        super.reset()

        // Once cleared, list-change events are dropped until a new page refills the set.
        interactedUserIds.clear()
    }

    override fun onLoadFinished(
        replace: Boolean, emptyCache: Boolean, hasCache: Boolean
    ) {
        super.onLoadFinished(replace, emptyCache, hasCache)
        // The base class has applied the loaded page at this point, so the unread flag reflects
        // the new items.
        updateUnreadState()
    }

    /**
     * Starting at 0, the first throttled refresh always passes.
     */
    private var lastRefreshTime: Long = 0L
    private val TAG: String = AppInteractedConvViewModel::class.java.simpleName
    /**
     * 每次刷新的最小间隔
     */
    private val minRefreshIntervalMs: Long = 3000

    override fun onConversationList(
        conversations: List<IMConversation>,
        replace: Boolean,
        isLastPage: Boolean,
        notifyIM: Boolean
    ) {
        // A first or replacing page replaces the shown list; a follow-up page is added to it.
        super.onConversationList(conversations, replace, isLastPage, notifyIM)
    }

    override fun onEvent(event: ConversationEvent) {
        when (event) {
            is ConversationEvent.ConversationDeleted -> {
                // Forgetting the id means later list-change events for this target are filtered
                // out.
                val userId = event.conversation.targetId
                interactedUserIds.remove(userId)
            }

            is ConversationEvent.ConversationListChanged -> {
                // Only conversations whose targetId is in the set are forwarded; if none match, an
                // empty change list is still passed on.
                val filteredConversations =
                    event.conversations.filter { interactedUserIds.contains(it.targetId) }
                super.onEvent(ConversationEvent.ConversationListChanged(filteredConversations))
            }

            is ConversationEvent.NewConversations -> {
                //应用内互动的数据不需要处理来新会话
            }

            is ConversationEvent.UnreadCountChanged -> {
                //更新未读状态
                updateUnreadState()
            }

            else -> {
                super.onEvent(event)
            }
        }
    }

    override suspend fun loadConvListInner(replace: Boolean): DataResult<ConversationPage> {
        // replace is passed as refresh, so a replacing load restarts from the first page.
        val (hasNext, userIds) = fetchPage(replace)
        // An empty or failed page still reports hasNext, so paging state stays consistent.
        if (userIds.isNullOrEmpty()) {
            return DataResult(
                data = ConversationPage(
                    emptyList(),
                    1, hasNext
                )
            )
        }
        // Ids accumulate across pages until reset clears them.
        interactedUserIds.addAll(userIds)
        val imResults = imRepo.loadConvList(userIds.map { "c2c_$it" })

        // Null entries are dropped, and a null data list becomes an empty page.
        val data = imResults.data?.filterNotNull() ?: emptyList()
        // A missing result code is reported as 0.
        return DataResult(
            ConversationPage(data, 1, hasNext),
            imResults.code() ?: 0,
            imResults.msg
        )
    }

}
