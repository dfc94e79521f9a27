/*
 * Keeps each source of rows in its own collection: the top rows, the added peers, the paged IM
 * list and the per-peer ConvInfo. It merges them into one new ViewState each time publish runs.
 * Paging goes through refresh, which allows one load job at a time and moves a cursor forward. IM
 * events arrive through onEvent, because the view model registers itself as a ConversationListener
 * when it is created. Rows are joined by key: top rows match loaded rows by key, added peers are
 * stored by targetId, and ConvInfo entries are stored by targetUid and looked up by a row's key.
 */
package com.bellenix.xunai.function.im.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppContextHolder
import com.bellenix.xunai.function.im.conv.ConversationItem
import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo
import conversation.ConversationFactory
import conversation.ConversationPage
import conversation.IMConversation
import im.events.ConversationListener
import im.events.IMRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import model.ConversationEvent
import model.DataResult

/**
 * The app's conversation list: rows added on top (the secretary), the conversations of the peers
 * added by id whenever they exist, and the IM conversation list page by page, pinned rows first,
 * then the newest.
 */
open class AppConvViewModel : ViewModel(), ConversationListener {

    /**
     * The published snapshot: conversations is already merged and ordered, and noMore copies the
     * paging flag at the moment of publishing.
     */
    class ViewState(val conversations: List<ConversationItem> = emptyList(), val noMore: Boolean = false)

    /** The visible range of rows (with a buffer), set by the screen that shows the list. */
    var tickerFocusProvider: (() -> Pair<Int, Int>?)? = null

    protected val imRepo: IMRepo = IMRepo.getInstance()

    private val state = MutableStateFlow(ViewState())
    val viewState: StateFlow<ViewState> = state

    /**
     * Top rows in insertion order; publish keeps this order and puts them before every other row.
     */
    private val topItems = mutableListOf<ConversationItem>()
    /**
     * Peers that refreshList asks for. As a set, a repeated id is ignored and the first-added
     * order is kept.
     */
    private val addedIds = LinkedHashSet<String>()
    /**
     * Rows of added peers, keyed by targetId. upsert and updateConvInfos only replace entries
     * already here, so a peer enters this map only through refreshList.
     */
    private val addedItems = LinkedHashMap<String, ConversationItem>()
    private val items = mutableListOf<ConversationItem>()
    /**
     * Latest ConvInfo per targetUid. Entries are only added or overwritten here, never removed,
     * and wrap reads them whenever it builds a row.
     */
    private val convInfos = HashMap<String, ConvInfo>()
    /**
     * Paging position passed to loadConvListSince; 0 means start from the first page.
     */
    private var cursor = 0L
    private var noMore = false
    private var loadJob: Job? = null

    init {
        imRepo.addConvListener(this)
    }

    fun addTopConversation(conversationId: String, icon: Int, title: String, content: String) {
        // Removing any row with the same key first keeps one top row per id. The new row is added
        // at the end, so adding an id again moves it to the last top position.
        topItems.removeAll { it.key == conversationId }
        topItems.add(wrap(ConversationFactory.getInstance().createConversation(conversationId, icon, title, content)))
    }

    fun addConversation(targetId: String) {
        addedIds.add(targetId)
    }

    /** Shows the rows added so far, with the conversations of the added peers that exist. */
    fun refreshList() {
        publish()
        viewModelScope.launch {
            // Each added id is prefixed with c2c_ for the query, and results are stored by the
            // conversation's own targetId. The publish before this launch shows the other rows
            // without waiting for the load.
            val result = imRepo.loadConvList(addedIds.map { "c2c_$it" })
            result.data?.filterNotNull()?.forEach { conv -> conv.targetId?.let { addedItems[it] = wrap(conv) } }
            publish()
        }
    }

    fun loadMoreConversation() = refresh(false)

    /** Loads the next page, or (replace) the first page again in place of the list. */
    open fun refresh(replace: Boolean) {
        // A call made while a load is running is dropped, even one with replace set.
        if (loadJob?.isActive == true) return
        // The reset comes before the noMore check, so a replace always loads again, even after the
        // last page.
        if (replace) reset()
        if (noMore) return
        loadJob = viewModelScope.launch {
            // Read before loading. When the list was empty, the new page is treated as a
            // replacement as well.
            val emptyCache = items.isEmpty()
            val page = loadConvListInner(replace).data
            if (page != null) {
                // Example: a first load with replace false finds items empty, so emptyCache is
                // true and the list is cleared and filled from the page. noMore becomes true when
                // page.hasMore is false.
                onConversationList(page.items, replace || emptyCache, !page.hasMore, false)
            }
            // Also runs when the load failed. The page is then null, so hasCache is false.
            onLoadFinished(replace, emptyCache, !page?.items.isNullOrEmpty())
        }
    }

    open fun reset() {
        cursor = 0L
        noMore = false
        items.clear()
    }

    protected open fun onLoadFinished(replace: Boolean, emptyCache: Boolean, hasCache: Boolean) {}

    protected open suspend fun loadConvListInner(replace: Boolean): DataResult<ConversationPage> {
        // The first page asks for 50 conversations, later pages for 20. The cursor moves only when
        // the result carries data, so a failed load asks for the same page next time.
        val result = imRepo.loadConvListSince(cursor, if (cursor == 0L) 50 else 20)
        result.data?.let { cursor = it.nextCursor }
        return result
    }

    protected open fun onConversationList(
        conversations: List<IMConversation>,
        replace: Boolean,
        isLastPage: Boolean,
        notifyIM: Boolean
    ) {
        // On replace, the previous rows are dropped before the new page is merged in.
        if (replace) items.clear()
        conversations.forEach { upsert(it) }
        noMore = isLastPage
        publish()
    }

    /**
     * Returns the last published, merged list, not the internal collections.
     */
    fun currentConversationItems(): List<ConversationItem> = state.value.conversations

    fun markConversationRead(conversationId: String, sendRemote: Boolean) {
        // Only delegates; the rows here change when a later event or load brings the updated
        // conversation.
        AppContextHolder.getDelegate().markRead(conversationId, sendRemote)
    }

    fun pinConversation(conversationId: String, pinned: Boolean) {
        AppContextHolder.getDelegate().setPinned(conversationId, pinned)
    }

    fun deleteConversation(conversationId: String) {
        // Ids carry the c2c_ prefix. The repository and addedItems use the bare target id, while
        // loaded rows are matched by the full conversation id.
        val targetId = conversationId.removePrefix("c2c_")
        imRepo.deleteConv(targetId)
        items.removeAll { it.convId == conversationId }
        addedItems.remove(targetId)
        publish()
    }

    /** Puts fresh per-peer info on the rows of those peers. */
    fun updateConvInfos(infos: List<ConvInfo>) {
        infos.forEach { convInfos[it.targetUid] = it }
        // Every row whose key has stored info is rebuilt by wrap, not only the keys in this call,
        // so each gets a new ConversationItem with the current ConvInfo.
        items.replaceAll { if (convInfos.containsKey(it.key)) wrap(it.conversation) else it }
        // Every added-peer row is rewrapped, whether or not its info changed.
        addedItems.entries.forEach { entry -> entry.setValue(wrap(entry.value.conversation)) }
        publish()
    }

    override fun onEvent(event: ConversationEvent) {
        when (event) {
            is ConversationEvent.NewConversations -> event.conversations.forEach { upsert(it) }
            is ConversationEvent.ConversationListChanged -> event.conversations.forEach { upsert(it) }
            // A stranger not replied to for over 24 h leaves the list.
            is ConversationEvent.NoReply -> return deleteConversation(event.conversationId)
            else -> return
        }
        // Reached only after the two upsert branches; other events change nothing and publish
        // nothing.
        publish()
    }

    private fun upsert(conv: IMConversation) {
        val target = conv.targetId
        // An added peer's row is refreshed only if refreshList has already loaded it.
        if (target != null && addedItems.containsKey(target)) addedItems[target] = wrap(conv)
        // Matched by conversationId. An existing row is replaced in place and a new one is
        // appended, and publish does the ordering.
        val index = items.indexOfFirst { it.convId == conv.conversationId }
        if (index >= 0) items[index] = wrap(conv) else items.add(wrap(conv))
    }

    private fun wrap(conv: IMConversation): ConversationItem =
        ConversationItem(conv).also { item -> item.convInfo = item.key?.let { convInfos[it] } }

    private fun publish() {
        // A top row whose key also appears among the loaded rows shows the loaded conversation in
        // place of its own, but keeps its top position.
        val tops = topItems.map { top -> items.firstOrNull { it.key == top.key } ?: top }
        val topKeys = tops.map { it.key }.toSet()
        val loadedKeys = items.map { it.key }.toSet()
        // Added-peer rows already in the paged list are dropped, as are rows shown on top. The
        // rest sort pinned first, then by getOrderKey descending. Example: pinned A with order key
        // 5, B with 9 and C with 7 come out A, B, C.
        val rest = (items + addedItems.values.filter { it.key !in loadedKeys })
            .filter { it.key !in topKeys }
            .sortedWith(compareByDescending<ConversationItem> { it.isPinned }.thenByDescending { it.conversation.getOrderKey() })
        // Always a new object, which is never equal to the previous value, so the StateFlow takes
        // every publish.
        state.value = ViewState(tops + rest, noMore)
    }
}
