/*
 * Keeps a paged, sorted conversation list for the UI and publishes it as a ViewState flow. Data
 * comes from cursor-based fetches through IMRepo and from conversation events this object
 * registers for when it is built. Fetched and event items go into conversations, and seenIds
 * filters them there. Locally inserted items live in cachedConversations and always come first in
 * the published list. Fetch and event paths end in refreshViewState, which rebuilds the list in a
 * coroutine. Open hooks let subclasses change paging, wrapping and removal, and onCleared undoes
 * the listener and observer registrations.
 */
package com.bellenix.xunai.imui.ui.conv

import convui.ConversationItem
import convui.ViewState
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppContextHolder
import conversation.ConversationFactory
import conversation.ConversationPage
import conversation.IMConversation
import imevent.ActionResult
import model.ConversationEvent
import model.DataResult
import im.events.ConversationListener
import im.events.IMRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import log.Logger

open class ConvViewModel : ViewModel(), ConversationListener {

    private val tag = ConvViewModel::class.java.simpleName
    private val conversationManager = IMRepo.getInstance()

    init {
        // Events can arrive from this point on, before any page is fetched. The listener is
        // unregistered in onCleared.
        conversationManager.addConvListener(this)
    }

    protected val manager: IMRepo
        get() = conversationManager

    val conversations: MutableList<ConversationItem> = mutableListOf()
    protected val conversationBuffer: MutableList<ConversationItem> get() = conversations
    /**
     * Used as an ordered set of conversationIds, with Unit values. appendConv skips ids already
     * present. It is cleared only when a first page succeeds.
     */
    protected val seenIds = LinkedHashMap<String, Any>()
    private val placeholderValue = Unit

    /**
     * An incoming conversation whose id matches an entry here replaces that entry in place and is
     * never added to conversations.
     */
    protected val cachedConversations: MutableList<ConversationItem> = mutableListOf()
    private val blockedIds = mutableSetOf<String>()
    private val pageSize = 10
    /**
     * The first page asks for 50 items, and later pages ask for 10.
     */
    private val largePageSize = pageSize * 5
    val viewState = MutableStateFlow(ViewState(emptyList(), false, false, false))

    private val uniqueIds = hashSetOf<String>()

    /**
     * This is non-null while a fetch runs and is reset on completion. loadMoreConversation uses it
     * to refuse overlapping non-refresh loads.
     */
    protected var fetchJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * A value of 0 means the next fetch is a first page. Otherwise it holds the nextCursor of the
     * last successful page.
     */
    protected var cursor = 0L

    /**
     * With refresh, any running fetch is cancelled and the cursor is reset, so the fetch always
     * restarts. Without refresh, nothing happens while a fetch is running or isLoadingMore is set.
     */
    open fun loadMoreConversation(refresh: Boolean = false) {
        if (refresh) {
            fetchJob?.cancel()
            fetchJob = null
            cursor = 0L
            onCursorReset()
        }
        if (refresh || (fetchJob == null && !viewState.value.isLoadingMore)) {
            refreshViewState(true, false)
            fetchConversationList()
        }
    }

    protected open fun onCursorReset() {}

    protected open fun onConversationsFetched(
        loadFirst: Boolean,
        result: ConversationPage
    ) {
    }

    protected open fun onConversationsAdded(conversations: List<IMConversation>) {
        appendConv(conversations, true, false)
    }

    protected open fun onConversationListChanged(conversations: List<IMConversation>) {
        applyConversations(conversations)
    }

    fun markConversationRead(conversationID: String, sendRemote: Boolean) {
        AppContextHolder.getDelegate().markRead(conversationID, sendRemote)
    }

    /**
     * Flags that are not passed keep their current values, but isEnd falls back to false. A
     * pending rebuild is cancelled, so only the latest call publishes. The list is read when the
     * coroutine runs, not when this is called.
     */
    protected open fun refreshViewState(
        isRefreshing: Boolean = viewState.value.isRefreshing,
        isLoadingMore: Boolean = viewState.value.isLoadingMore,
        isEnd: Boolean = false
    ) {
        if (refreshJob?.isActive == true) {
            refreshJob?.cancel()
        }
        refreshJob = viewModelScope.launch {
            val conversationList = buildConversationList()
            viewState.value = ViewState(
                conversationList,
                isRefreshing,
                isLoadingMore,
                isEnd
            )
        }
    }


    private fun removeConversation(conv: ConversationItem) {
        conversations.remove(conv)
        // Dropping the id from seenIds lets a later page or event add this conversation again.
        seenIds.remove(conv.conversationId)
        onConversationRemoved(conv)
    }

    protected open fun onConversationRemoved(conv: ConversationItem) {}

    private fun removeConversationById(conversationId: String) {
        val contact = conversations.firstOrNull {
            it.conversationId == conversationId
        }
        contact?.let {
            removeConversation(it)
            // The view is republished only when something was actually removed.
            refreshViewState()
        }
    }

    private fun sortConversations() {
        // Unread items come first, because false sorts before true for !isUnread. Within each
        // group, a larger orderKey comes first: read items with keys 5 and 9 end up as 9, then 5.
        conversations.sortWith(
            compareBy<ConversationItem>({ !it.isUnread }, { -it.orderKey })
        )
    }

    /**
     * 添加单个会话
     */
    private fun addConvRecord(conv: IMConversation, forceSort: Boolean = false) {
        if (blockedIds.contains(conv.targetId)) return
        cachedConversations.forEachIndexed { index, item ->
            if (item.conversationId == conv.conversationId) {
                // A pinned conversation matching a cached item that is not unread is marked read
                // locally only, because sendRemote is false.
                if (conv.isPinned && !item.isUnread) {
                    conv.conversationId?.let { markConversationRead(it, false) }
                    cachedConversations[index] = wrapConversation(conv)
                } else {
                    cachedConversations[index] = wrapConversation(conv)
                }
                return
            }
        }

        // A null id is recorded under the empty string.
        seenIds[conv.conversationId ?: ""] = placeholderValue
        // Without this removal, an updated conversation would sit next to its old copy until
        // buildConversationList drops the later one.
        if (forceSort) {
            val oldConversations =
                conversations.find { conv.conversationId == it.conversationId }
            oldConversations?.let {
                conversations.remove(it)
            }
        }
        conversations.add(decorateConversation(wrapConversation(conv)))
    }

    protected open fun decorateConversation(conv: ConversationItem): ConversationItem = conv

    /**
     * This removes duplicate ids from conversations itself and keeps each first occurrence: ids a,
     * b, a become a, b. It returns a new list with the cached items first.
     */
    protected open suspend fun buildConversationList(): List<ConversationItem> {
        uniqueIds.clear()
        val iterator = conversations.iterator()
        while (iterator.hasNext()) {
            val conv = iterator.next()
            val cId = conv.conversationId ?: ""
            uniqueIds.add(cId)
        }
        if (conversations.size > uniqueIds.size) {
            Logger.warn(tag, "重复id容错")
            val counts = HashMap<String, Int>(conversations.size)
            val cIterator = conversations.iterator()
            while (cIterator.hasNext()) {
                val conv = cIterator.next()
                val cId = conv.conversationId ?: ""
                val cNum = (counts[cId] ?: 0) + 1
                counts[cId] = cNum
                if (cNum > 1) {
                    cIterator.remove()
                    seenIds[cId] = placeholderValue
                    Logger.warn(tag, "remove duplicate:$conv")
                }
            }
        }
        return cachedConversations + conversations
    }

    private fun fetchConversationList() {
        fetchJob = viewModelScope.launch {
            // Whether this is a first page is decided when the coroutine runs, from the cursor at
            // that time.
            val loadFirst = cursor == 0L
            val pageResult = requestConversationPage(loadFirst)
            if (pageResult.failed) {
                // On failure the cursor is unchanged, so the next load asks for the same page
                // again.
                refreshViewState(false, false)
            } else {
                if (loadFirst) {
                    // The old list is cleared only after a first page succeeds, so it stays
                    // visible while a refresh is in flight.
                    conversations.clear()
                    seenIds.clear()
                }
                val result = pageResult.data!!
                onConversationsFetched(loadFirst, result)
                cursor = result.nextCursor
                val hasMore = result.hasMore
                appendConv(
                    newConversationList = result.items,
                    isRefreshing = false,
                    hasMore = hasMore
                )
            }
        }.also { job ->
            job.invokeOnCompletion { fetchJob = null }
        }
    }

    protected open suspend fun requestConversationPage(refresh: Boolean): DataResult<ConversationPage> {
        // Callers pass loadFirst here, so a fetch at cursor 0 uses the larger limit.
        val limit = if (refresh) largePageSize else pageSize
        return conversationManager.loadConvListSince(cursor, limit)
    }

    protected open fun applyConversations(conversations: List<IMConversation>) {
        // forceSort replaces the existing copy of each changed conversation, and the list is then
        // sorted and published.
        conversations.forEach { addConvRecord(it, true) }
        sortConversations()
        refreshViewState()
    }

    /**
     * 移除会话
     */
    fun hideConversation(targetID: String) {
        // Later fetches and events drop this target in addConvRecord. Only cached items are
        // removed now, and the view is not republished.
        blockedIds.add(targetID)
        cachedConversations.removeAll { it.targetId == targetID }
    }

    /**
     * 新增or替换会话
     */
    open fun upsertConversation(conv: ConversationItem) {
        val index = cachedConversations.indexOfFirst { it.conversationId == conv.conversationId }
        if (index >= 0) {
            // Matching is by conversationId. The view is not republished.
            cachedConversations[index] = conv
        } else {
            cachedConversations.add(conv)
        }
    }

    open fun addTargetConversation(
        targetID: String,
        avatar: Any,
        title: String,
        targetIcon: String?,
    ) {
        val conversation = ConversationFactory.getInstance().createConversation(
            targetID,
            avatar,
            title,
            targetIcon
        )
        // The new conversation goes into the cached list, so it is shown ahead of fetched ones on
        // the next rebuild.
        upsertConversation(wrapConversation(conversation))
    }

    open fun wrapConversation(conv: IMConversation): ConversationItem =
        ConversationItem(conv)


    /**
     * 追加会话到列表
     */
    protected open fun appendConv(
        newConversationList: List<IMConversation>,
        sort: Boolean = false,
        isRefreshing: Boolean = viewState.value.isRefreshing,
        hasMore: Boolean = !viewState.value.isEnd,
    ) {
        newConversationList.forEach {
            // Fetches pass sort as false, so fetched items keep page order after the existing
            // ones. Events pass true.
            if (!seenIds.containsKey(it.conversationId)) {
                addConvRecord(it)
            }
        }
        if (sort)
            sortConversations()
        // isLoadingMore is always cleared, and isEnd is published as the opposite of hasMore.
        refreshViewState(isRefreshing, false, !hasMore)
    }

    fun releaseManager() {
        conversationManager.clearCache()
    }

    /** One observer per conversation: observeForever ignores one already added, and onCleared removes them. */
    private val conversationObservers = HashMap<String, Observer<ActionResult>>()

    fun observeConversation(conversationID: String) {
        // getOrPut reuses the same observer for an id, and a success result removes that
        // conversation from the list.
        AppContextHolder.getDelegate().observeConversation(conversationID).observeForever(conversationObservers.getOrPut(conversationID) {
            Observer {
                when (it) {
                    is ActionResult.ActionSucceeded -> {
                        removeConversationById(conversationID)
                    }

                    else -> {}
                }
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        conversationManager.removeConvListener(this)
        conversationObservers.forEach { (id, observer) ->
            AppContextHolder.getDelegate().observeConversation(id).removeObserver(observer)
        }
    }

    override fun onEvent(event: ConversationEvent) {
        when (event) {
            is ConversationEvent.NewConversations -> {
                onConversationsAdded(event.conversations)
            }

            is ConversationEvent.ConversationListChanged -> {
                onConversationListChanged(event.conversations)
            }

            is ConversationEvent.UnreadCountChanged -> {}
            is ConversationEvent.ConversationUpdated -> {
                observeConversation(event.conversationId)
            }
        }
    }

}
