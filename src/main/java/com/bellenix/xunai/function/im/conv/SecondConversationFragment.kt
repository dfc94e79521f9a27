/*
 * Shows a paged conversation list backed by an activity-scoped AppConvViewModel, and refreshes
 * conversation details only for rows that are on screen. onCreateView builds the list, registers a
 * ConvInfoUpdater delegate, seeds the view model and starts collecting viewState, which drives the
 * adapter, the load-more footer and the empty view. onViewCreated loads the first page and
 * subscribes the view model to ConversationManager. onDestroyView undoes both registrations. While
 * scrolling, the updater's work for this fragment's key is cancelled on drag and scheduled once
 * the list settles.
 */
package com.bellenix.xunai.function.im.conv

import account.AccountManager
import account.UserAccountManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.classify.ConvClassificationsHandler
import banner.IMBannerViewHelper
import com.njct.tcthl.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.databinding.FragmentConversationListBinding
import com.bellenix.xunai.function.home.view.LoadMoreView
import com.bellenix.xunai.function.im.chat.AppChatActivity
import com.bellenix.xunai.function.im.model.IMRecommendLevelModel
import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo
import com.bellenix.xunai.function.im.viewmodel.AppConvViewModel
import com.bellenix.xunai.function.webview.WebviewActivity
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.bellenix.xunai.view.ActionMenu
import com.whodm.devkit.httplibrary.error.ResultCode
import app.conv.ConvInfoDelegate
import app.conv.ConvInfoUpdater
import app.conv.ConvRepository
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastUtils
import dimens.DimenUtils

class SecondConversationFragment : BaseFragment(), OnLoadMoreListener {

    private lateinit var binding: FragmentConversationListBinding

    /**
     * Scoped to the activity, so the same instance outlives this fragment and is shared with
     * anything else using that activity. On first access it gets getTickerFocusOn as its focus
     * provider.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[AppConvViewModel::class.java].apply {
            tickerFocusProvider = ::getTickerFocusOn
        }
    }
    private val adapter = AppConversationAdapter()
    /**
     * One key identifies this fragment to ConvInfoUpdater everywhere: getKey, addPendingKey,
     * cancel and schedule work, and removeDelegate.
     */
    private var delegateKey: String = SecondConversationFragment::class.java.simpleName

    /** 可见区域（含前后各扩 2 条的 buffer） */
    private fun getTickerFocusOn(): Pair<Int, Int>? {
        // Widens the visible range by 2 rows on each side and clamps it to the adapter. Example:
        // first=3, last=8, itemCount=10 gives start=1 and end=min(10, 9)=9.
        val lm = binding.recyclerView.layoutManager as? LinearLayoutManager ?: return null
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // No visible positions, for example before layout, returns null rather than a range.
        if (first < 0 || last < 0 || first > last) return null
        val buffer = 2
        val start = (first - buffer).coerceAtLeast(0)
        val end = (last + buffer).coerceIn(0, lm.itemCount - 1)
        return start to end
    }

    /**
     * The empty view only exists once the ViewStub has inflated, so before then there is nothing
     * to hide.
     */
    private fun hideEmptyView() {
        // 检查 ViewStub 是否已 inflate
        if (binding.emptyStub.isInflated) {
            binding.emptyStub.root?.visibility = View.GONE
        }
    }

    /**
     * The stub is inflated on the first empty list only. After that, only its visibility is
     * toggled.
     */
    private fun showEmptyView() {
        // 只有在需要显示空视图时才 inflate
        if (!binding.emptyStub.isInflated) {
            binding.emptyStub.viewStub?.inflate()
        }
        binding.emptyStub.root?.visibility = View.VISIBLE
    }

    /** 注册会话变更回调 */
    private fun initConvCallbacks() {
        // 基于可见项的回调
        ConvInfoUpdater.getInstance().addDelegate(VisibleConvListener())
        // 获取分类
        ConvClassificationsHandler.refreshClassifications("1000")
    }

    private fun setupList() {
        // 先配置刷新控件，再配置列表
        binding.refreshLayout.apply {
            // Pull-to-refresh is off; new data arrives only through the footer's load more, which
            // fires onLoadMore automatically near the bottom.
            setEnableRefresh(false)
            setRefreshFooter(LoadMoreView(requireContext()))
            setOnLoadMoreListener(this@SecondConversationFragment)
            setEnableAutoLoadMore(true)
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SecondConversationFragment.adapter
            addOnScrollListener(SimpleOnScrollListener())
            // With no item animator, updated rows are redrawn in place without change animations.
            itemAnimator = null
        }
        adapter.setOnItemClickListener { item ->
            onConvClick(item)
        }
        adapter.setOnItemLongClickListener { item ->
            onConvLongClick(item)
        }
    }

    /** 初始化主会话列表：先置顶会话，再普通会话 */
    private fun populateConversations() {
        // Seeds the pinned entry "1000" first. It then adds the 20 ids 1001..1020 and, if an
        // account uid exists, that uid, before refreshList.
        viewModel.apply {
            // 置顶会话
            addTopConversation(
                conversationId = "1000",
                icon = R.drawable.ic_im_secretary,
                title = getString(R.string.im_conv_title_secretary),
                content = getString(R.string.im_conv_subtitle_secretary),
            )

            // 其他普通会话
            for (uid in 1001..1020) {
                addConversation(uid.toString())
            }
            AccountManager.getUid()?.let { addConversation(it) }

            refreshList()
        }
    }

    private fun onConvClick(item: ConversationItem) {
        // Looks up the current view-model state for the clicked key, so the chat opens with the
        // latest target, draft, pin flag and profile. An unknown key does nothing.
        viewModel.viewState.value.conversations
            .firstOrNull {
                it.key == item.key
            }
            ?.apply {
                val now = System.currentTimeMillis()
                // Clicks within 500 ms of the last accepted click are dropped. Because
                // lastClickTime starts at 0, the first click always passes.
                if (now - lastClickTime < clickIntervalMs) return
                lastClickTime = now
                if (this.key == "special_recommend_level") {
                    openSpecialRecommend()
                } else {
                    AppChatActivity.start(
                        requireContext(),
                        ChatInputInfo(
                            this.targetId,
                            this.convType,
                            this.key ?: "",
                            this.extra as? String,
                            draftInfo = this.draft,
                            isPinned = this.pinned,
                            userInfo = this.profile?.userInfo,
                        )
                    )
                    // Marks this fragment's delegate key as pending with the updater when leaving
                    // for the chat screen.
                    ConvInfoUpdater.getInstance().addPendingKey(delegateKey)
                }
            }
    }

    private fun onConvLongClick(item: ConversationItem): Boolean {
        val curId = item.key ?: return false
        // Long-press returns false, so it is not consumed, when the key is null or no longer in
        // the state.
        val conversationState = viewModel.viewState.value.conversations
            .firstOrNull { it.key == curId }
            ?: return false
        val curConv = conversationState.convId
        val pinned = conversationState.pinned

        // System conversations and the special recommend entry get no menu and return false.
        if (!DimenUtils.isSystemConversation(curId) && (curId != "special_recommend_level")) {
            val menu = ActionMenu().apply {
                // 置顶/取消置顶
                addItem(object : ActionMenu.MenuItem {
                    override fun getTitle(): String = getString(if (pinned) R.string.im_unpin else R.string.im_pin)
                    override fun onClick(dialog: DialogFragment) {
                        // If the state has no convId, the menu item closes without pinning.
                        // Otherwise it toggles the pin flag read at long-press time.
                        curConv?.let { conv ->
                            viewModel.pinConversation(conv, !pinned)
                        }
                    }
                })

                addItem(object : ActionMenu.MenuItem {
                    override fun getTitle(): String = getString(R.string.im_delete_conversation)
                    override fun onClick(dialog: DialogFragment) {
                        curConv?.let { conv ->
                            viewModel.deleteConversation(conv)
                        }
                    }
                })
            }
            menu.show(childFragmentManager, null)
            return true
        }
        return false
    }

    private var lastClickTime: Long = 0
    private val clickIntervalMs: Long = 500

    /**
     * Bridge to ConvInfoUpdater: it reports which keys are on screen and forwards the returned
     * ConvInfo list into the view model.
     */
    private inner class VisibleConvListener : ConvInfoDelegate {
        override fun update(convInfos: List<ConvInfo>) {
            viewModel.updateConvInfos(convInfos)
        }

        override fun getKeys(): List<String> {
            val lm = binding.recyclerView.layoutManager as? LinearLayoutManager ?: return emptyList()
            val start = lm.findFirstVisibleItemPosition()
            val end = lm.findLastVisibleItemPosition()
            if (start < 0 || end < 0 || start > end) return emptyList()

            return try {
                val conversationList: ArrayList<String> = arrayListOf()
                val list = viewModel.viewState.value.conversations
                // Clamps adapter positions to the view-model list before subList. Example: visible
                // 2..5 with 4 items gives subList(2, 4), that is rows 2 and 3. Since start is at
                // most end here, startSafe never exceeds endSafe.
                val startSafe = start.coerceIn(0, list.size)
                val endSafe = (end + 1).coerceIn(0, list.size)
                for (item in list.subList(startSafe, endSafe)) {
                    val key = item.key
                    // System conversations are never requested for updates.
                    if (key != null && !DimenUtils.isSystemConversation(key)) {
                        conversationList.add(key)
                    }
                }
                conversationList
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }

        override fun getKey(): String {
            return this@SecondConversationFragment.delegateKey
        }

    }

    ////////////////////////////////////////////////////////////////////////
    ///// 界面显示更新
    ////////////////////////////////////////////////////////////////////////
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 注册
        BaseApplication.register(this)
        binding = FragmentConversationListBinding.inflate(inflater, container, false)

        // 先装配 UI
        setupList()

        // 初始化变化监听
        initConvCallbacks()

        // 初始导入
        populateConversations()

        // 监听：一次 collect 同时处理“数据 + 刷新控件状态”
        lifecycleScope.launch {
            // Each emission replaces the adapter list and settles the footer. Once noMore is true,
            // load more is switched off, and nothing in this fragment switches it back on.
            viewModel.viewState.collect { state ->
                // 数据
                val list = state.conversations
                adapter.submitList(list)

                // 刷新控件状态
                with(binding.refreshLayout) {
                    if (state.noMore) {
                        setNoMoreData(true)
                        setEnableLoadMore(false)
                    }
                    finishLoadMore()
                }
                binding.refreshLayout.setNoMoreData(state.noMore)
                binding.refreshLayout.finishLoadMore()
                // 控制空视图：列表为空 → 显示；否则隐藏
                if (list.isNullOrEmpty()) {
                    showEmptyView()
                } else {
                    hideEmptyView()
                }
            }
        }

        return binding.root
    }

    inner class SimpleOnScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Dragging cancels pending detail work for this key, and settling schedules it. Other
            // states, such as idle, are ignored.
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> ConvInfoUpdater.getInstance().cancelKeyWork(delegateKey)
                RecyclerView.SCROLL_STATE_SETTLING -> ConvInfoUpdater.getInstance().scheduleKeyWork(delegateKey)
            }
        }
    }

override fun onDestroy() {
    super.onDestroy()
    // 关闭 ViewModel 的数据回调
    if (viewModel.tickerFocusProvider == ::getTickerFocusOn) {
        viewModel.tickerFocusProvider = null
    }
}

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed by delegateKey, which matches what getKey returns.
        ConvInfoUpdater.getInstance().removeDelegate(delegateKey)
        // Pairs with addListener in onViewCreated, so the shared view model stops receiving
        // ConversationManager events after this view is gone.
        ConversationManager.removeListener(viewModel)
        // 解注册
        BaseApplication.unregister(this)
    }

    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)
        // Requests the first page. Later pages come from onLoadMore.
        viewModel.loadMoreConversation()
        ConversationManager.addListener(viewModel)
        ConversationManager.refresh(requireActivity())
        // The banner helper is tied to viewLifecycleOwner and no reference is kept here.
        IMBannerViewHelper(requireContext(), viewLifecycleOwner, view.findViewById(R.id.im_banner_container))
        // Observing with viewLifecycleOwner stops classification callbacks when the view is
        // destroyed.
        ConvClassificationsHandler.getClassificationsLiveData().observe(viewLifecycleOwner) { pair ->
            onConvInfoUpdate(pair)
        }
    }

    private fun onConvInfoUpdate(pair: Pair<String, *>) {
        // Only pair.first is used, as the conversation key. If the repository has no info for it,
        // nothing is updated.
        val convInfo = ConvRepository.getConvInfo(pair.first)
        convInfo?.apply {
            viewModel.updateConvInfos(listOf(convInfo))
        }
    }

    private var navigating = false

    private fun openSpecialRecommend() {
        // Blocks repeat requests while one is in flight. The flag is reset in onRecommendResult on
        // both success and failure.
        if (navigating) return
        navigating = true
        UserAccountManager.requestRecommendUrl(::onRecommendResult)
    }

    private fun onRecommendResult(
        isSuccess: Boolean,
        url: String?,
        error: ResultCode?
    ) {
        if (isSuccess) {
            WebviewActivity.start(context, url)
        } else {
            // On failure the message comes from the ResultCode, and a null error passes null to
            // the toast.
            ToastUtils.show(error?.msg)
        }
        navigating = false
    }

    //////////////////////////////////////////////////////////////////////
    ///// 加载更多回调
    //////////////////////////////////////////////////////////////////////
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Triggered by the refresh layout's footer; the resulting state reaches the UI through the
        // viewState collector.
        viewModel.loadMoreConversation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: IMRecommendLevelModel) {
    }

}
