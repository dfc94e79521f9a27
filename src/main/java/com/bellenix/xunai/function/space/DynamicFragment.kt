/*
 * Shows the moments of the user whose uid arrives in the fragment arguments, as a paged
 * RecyclerView list. onCreate reads the uid, onViewCreated refreshes the context reference and
 * calls initView, which wires the adapter, layout, decoration, holder creator and load-more
 * handler before the first reloadDatas. reloadDatas either shows cached moments when offline with
 * nothing on screen, or calls refreshData to fetch the first page; bindLoadMore then fetches later
 * pages using the nextPage cursor from each response. The loading and loaded flags, the adapter's
 * moment count and the last launch job decide when onVisible and reloadDatas start a new fetch.
 */
package com.bellenix.xunai.function.space

import util.DensityUtil
import toast.ToastUtils
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MomentAdapter
import cache.MomentCache
import com.chad.library.adapter.base.BaseViewHolder
import com.njct.tcthl.R
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.databinding.UserSpaceDynamicFragmentBinding
import com.bellenix.xunai.function.square.bean.Moment
import com.bellenix.xunai.function.square.bean.Moments
import com.bellenix.xunai.function.square.bean.MomentsPage
import com.bellenix.xunai.function.square.holder.MomentHolder
import com.bellenix.xunai.utils.recyclerview.HuaHuoHolder
import com.bellenix.xunai.view.OffsetLinearLayoutManager
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.recyclerview.OnLoadMoreStatus
import com.whodm.devkit.schedule.Task
import network.NetworkUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import momentapi.MomentsRequest
import java.lang.ref.WeakReference
import account.AccountManager

class DynamicFragment : BaseFragment() {

    private lateinit var binding: UserSpaceDynamicFragmentBinding
    private var adapter:MomentAdapter? = null
    private var layoutManager:OffsetLinearLayoutManager? = null
    private var container:ViewGroup? = null
    private var loadJob:Job? = null

    private var uid = ""
    /**
     * Paging cursor taken from the last response; refreshData always starts from "0" and each page
     * overwrites it.
     */
    private var nextPage = ""

    /**
     * At construction the fragment is not yet attached, so this starts empty; onViewCreated
     * replaces it before initView reads it.
     */
    private var contextRef = WeakReference(context)

    /**
     * True only while a refreshData request is in flight; reloadDatas returns early while it is
     * set.
     */
    private var loading = false
    /**
     * Set once a non-empty list has been shown, so onVisible stops triggering reloads after that.
     */
    private var loaded = false

    companion object {
        /**
         * A null uid still ends up as "" because onCreate reads it with an empty default.
         */
        fun newInstance(uid: String?): DynamicFragment {
            val fragment = DynamicFragment()
            val args = Bundle()
            args.putString("uid", uid)
            fragment.arguments = args
            return fragment
        }
    }

    private fun bindLoadMore() {
        // Guards against registering the load-more handler twice when initView runs again for a
        // recreated view.
        if(binding.rvMoments.isRquestMoreSetted)
            return

        binding.rvMoments.setRequestMore { status: OnLoadMoreStatus ->
            val request = MomentsRequest(uid, nextPage, object : ResultListener<MomentsPage> {
                override fun result(result: MomentsPage) {
                    // Adapter and status updates run inside lifecycleScope, so they are tied to
                    // the fragment's lifecycle.
                    lifecycleScope.launch {
                        val momentsPage = result.momentsPage
                        if (momentsPage != null) {
                            nextPage = momentsPage.nextPage

                            adapter?.addMoments(momentsPage.list)
                            status.onLoadMoreComplete(momentsPage.list)

                            if(momentsPage.isLastPage)
                                status.onEnd()
                        } else {
                            // A response without a page body counts as a failed load-more, so the
                            // list can retry.
                            status.onFail()
                        }
                    }
                }

                override fun fail(code: ResultCode) {
                    ToastUtils.show(code.toString())

                    status.onFail()
                }

            })
            Task.create(contextRef.get()).with(request).execute()
        }
    }

    /**
     * A missing adapter counts as zero moments.
     */
    private fun hasItems():Boolean = (adapter?.momentCount ?: 0) > 0

    private fun showMoments(complete:Boolean, moments:List<Moment>?) {
        // A null or empty list shows binding.tvEmpty, leaves loaded false and adds nothing to the
        // adapter.
        if(moments.isNullOrEmpty()) {
            binding.tvEmpty.visibility = View.VISIBLE
        } else {
            binding.tvEmpty.visibility = View.GONE
            loaded = true

            adapter?.addMoments(moments)
            binding.rvMoments.setData(moments)
        }

        // showError always passes true, so a cache fallback also ends load-more.
        if (complete)
            binding.rvMoments.onEnd()
    }

    private fun createHolder(view:View):BaseViewHolder =
        if(view.id == R.id.ll_moment) {
            // Moment rows get a MomentHolder that receives the adapter in all three argument
            // positions; any other view id gets a plain HuaHuoHolder.
            adapter.let {
                MomentHolder(view, it, it, it)
            }
        } else {
            HuaHuoHolder(view)
        }

    private fun showError(err:ResultCode?) {
        if(err != null)
            ToastUtils.show(err.msg)

        // Falls back to the moments cached for this uid, with the error passed to the cache
        // lookup; an empty result shows tvEmpty.
        showMoments(true, MomentCache.getCachedMoments(uid, err).data)
    }

    private fun refreshData() {
        loading = true

        val request = MomentsRequest(uid, "0", object : ResultListener<MomentsPage> {
            override fun result(page: MomentsPage) {
                loading = false

                lifecycleScope.launch {
                    // Clearing happens before the null check, so a page with no body leaves the
                    // list empty and tvEmpty untouched.
                    adapter?.clearMoments()

                    val momentPage:Moments = page.momentsPage ?: return@launch

                    nextPage = momentPage.nextPage

                    showMoments(momentPage.isLastPage, momentPage.list)

                    // Only the signed-in user's own first page is written to the cache.
                    if(uid == AccountManager.getUid())
                        MomentCache.saveMoments(uid, momentPage.list)
                }
            }

            override fun fail(code: ResultCode?) {
                loading = false
                // With nothing on screen a failure falls back to the cache; otherwise the items
                // already shown stay and only a toast appears.
                if (!hasItems()) {
                    showError(code)
                } else {
                    ToastUtils.show(code?.msg)
                }
            }
        })

        Task.create(this).with(request).execute()
    }

    override fun reloadDatas() {
        if(loading)
            return

        if(!isAdded)
            return

        // A still-running job from an earlier call blocks a second launch, just as the in-flight
        // and not-attached checks do.
        if(loadJob?.isActive == true)
            return

        // Without a network and nothing shown yet, fall back to the cached moments
        loadJob = lifecycleScope.launch {
            if (!NetworkUtil.isAvailable(MyApplication.getInstance()) && !hasItems()) {
                showError(null)
            } else {
                refreshData()
            }
        }
    }

    override fun onVisible() {
        // adapter is non-null only after initView, so this runs solely for a built view that has
        // shown nothing yet.
        if(!loaded && adapter != null && !hasItems())
            reloadDatas()
    }

    fun initView() {
        layoutManager = OffsetLinearLayoutManager(contextRef.get())

        // setContainer must be called before onViewCreated for the container to reach the adapter.
        adapter = MomentAdapter(contextRef.get(), 0, container)

        binding.rvMoments.run {
            setEmpty(null)
            bindProvider(adapter)
            setLayoutManager(this@DynamicFragment.layoutManager)

            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)

                    // Only moment rows get spacing: 11dp left and right and 10dp below.
                    when (view.id) {
                        R.id.ll_moment -> {
                            outRect.left = DensityUtil.dp2px(11f)
                            outRect.right = DensityUtil.dp2px(11f)
                            outRect.bottom = DensityUtil.dp2px(10f)
                        }
                    }
                }
            })

            setCreator(this@DynamicFragment::createHolder)
        }

        bindLoadMore()

        // Starts the first load straight after the list is wired, so load-more and the holder
        // creator are already in place.
        reloadDatas()
    }

    fun setContainer(parent:ViewGroup?) {
        container = parent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            uid = getString("uid", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DataBindingUtil.inflate(inflater,
            R.layout.user_space_dynamic_fragment, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        adapter?.onDestroy()
        adapter = null

        // onDestroy can run without onCreateView having inflated the binding, so its RecyclerView
        // is released only when one exists.
        if(this::binding.isInitialized)
            binding.rvMoments.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Taken here because the context reference made at construction is empty; initView relies
        // on it for the layout manager and adapter.
        contextRef = WeakReference(context)

        initView()
    }
}
