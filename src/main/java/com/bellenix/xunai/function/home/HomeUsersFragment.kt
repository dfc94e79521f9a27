/*
 * Shows a paged, pull-to-refresh list of home items fetched with HomeUsersRequest; for type 1 the
 * list is gated on having a location. onViewCreated, pull-to-refresh, load-more, the open-location
 * button and HomeRefreshEvent all lead into loadData. Its result is deduplicated by
 * filterNewItems, written into the adapter, and then applyRefreshState closes the refresh UI. The
 * visibility callbacks, onPause and onResume share the visible flag to start or stop banner
 * auto-scroll and video playback. The fragment registers with BaseApplication in onCreate and
 * unregisters in onDestroy.
 */
package com.bellenix.xunai.function.home

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.njct.tcthl.R
import com.bellenix.module_base.BaseApplication
import com.bellenix.module_base.utils.permission.PermissionUtils
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.base.LifecyclePlusObserver
import com.bellenix.xunai.base.LocationPermissionActivity
import com.bellenix.xunai.common.bean.CommPageBean
import com.bellenix.xunai.databinding.HomeUsersFragmentBinding
import com.bellenix.xunai.function.home.adapter.HomeAdapter
import com.bellenix.xunai.function.home.request.HomeItemBean
import com.bellenix.xunai.function.home.view.LoadMoreView
import com.bellenix.xunai.function.home.view.RefreshView
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task

import toast.ToastUtils
import log.Logger
import request.HomeUsersRequest
import events.MessageEvent

import location.LocationHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeUsersFragment : BaseFragment(), LifecyclePlusObserver {
    /**
     * Read from the "type" argument in onCreate; 1 turns on location gating and refresh events, 3
     * also shows failure messages in tvTips.
     */
    private var fragmentType = 0
    private val adapter: HomeAdapter by lazy { HomeAdapter(context) }
    /**
     * Last page received; null from the start of a refresh until its result arrives.
     * filterNewItems uses it for dedup and applyRefreshState uses it to decide whether load-more
     * stays enabled.
     */
    private var pageData: CommPageBean<HomeItemBean>? = null
    /**
     * Cursor sent with each request: reset to "" on refresh and replaced by bean.nextPage on every
     * non-null result.
     */
    private var nextPage :String? =""
    private var binding: HomeUsersFragmentBinding? = null
    /**
     * Set while a permission request is pending so repeated button taps start only one; both
     * callbacks clear it.
     */
    private var locating = false
    /**
     * Last known visibility, reapplied in onResume; pauseAds also overwrites it with its argument.
     */
    private var visible = true
    /**
     * True between sending a request and its result or fail callback; loadData drops calls made
     * while it is set.
     */
    private var requesting = false

    /**
     * Walks the positions from first to last visible inclusive and keeps only ad holders;
     * positions without a laid-out holder give null and fail the is check. Returns null when there
     * is no binding.
     */
    private fun getVisibleAdHolders(): MutableList<HomeAdapter.ADViewHolder>? {
        val binding = binding?:return null
        val rv = binding.recyclerView ?: return null
       val list = mutableListOf<HomeAdapter.ADViewHolder>()
        // The cast relies on the LinearLayoutManager installed in initViews.
        val lm = rv.layoutManager as LinearLayoutManager
        val i=lm.findFirstVisibleItemPosition()
        val j=lm.findLastVisibleItemPosition()
        Logger.debug(i.toString()+" - "+j.toString())
        for (k in i..j){
            val holder=rv.findViewHolderForAdapterPosition(k)
            if(holder is HomeAdapter.ADViewHolder){
                list.add(holder)
            }
        }
        return list
    }

    companion object {
        /**
         * Passes the type through arguments so onCreate can read it back after the fragment is
         * recreated.
         */
        fun newInstance(type:Int): HomeUsersFragment {
            val fragment = HomeUsersFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Compares only against the previous page, not the whole adapter. Example: previous list
     * [A,B], new list [B,C] gives [C]. With pageData null (just after a refresh) the whole list is
     * returned. A null new list returns null, and the caller then leaves the adapter unchanged.
     */
    private fun filterNewItems(newPageData:CommPageBean<HomeItemBean>):List<HomeItemBean>?{
        if(pageData!=null&& newPageData.list!=null){
            val oldSize=pageData?.list?.size?:0
            // contains relies on HomeItemBean equality.
            val newList=if (oldSize>0) newPageData.list?.filter { !pageData?.list!!.contains(it) } else newPageData.list
            Logger.debug("Del: ${newPageData.list?.size}, ${newList?.size}, ${newPageData.isLastPage}, ${newPageData.nextPage}")
            pageData=newPageData
            return newList
        }
        pageData=newPageData
        return newPageData.list
    }

    private fun initViews(){
        val binding = binding?:return
        adapter.setRecyclerView(binding.recyclerView)
        binding.btnOpenLocation.setOnClickListener{
            requestLocationPermission()
        }
        binding.recyclerView.apply {
            layoutManager=LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            adapter= this@HomeUsersFragment.adapter
            // Starts video for the visible rows only once scrolling has settled to idle.
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Logger.debug("RecyclerView Stop Scroll")
                        this@HomeUsersFragment.adapter.playVisibleVideo()
                    }
                }
            })
        }
        binding.refreshLayout.let {
            it.setRefreshHeader(RefreshView(requireContext()))
            it.setRefreshFooter(LoadMoreView(requireContext()))
            // Refresh restarts from the first page; load-more continues from nextPage.
            it.setOnRefreshListener { loadData(true) }
            it.setOnLoadMoreListener { loadData(false) }
        }
    }

    private fun applyRefreshState(isRefresh:Boolean){
        val binding = binding?:return
        val srl = binding.refreshLayout
        when {
            isRefresh->srl.finishRefresh()
            else->srl.finishLoadMore()
        }
        // Load-more stays enabled only while a page exists that is not marked last, so a refresh
        // that returns null or fails leaves it disabled.
        srl.setEnableLoadMore(pageData != null && pageData?.isLastPage!=true)
        // Empty state follows the adapter's data, not the last page, so a load-more that adds
        // nothing keeps earlier rows visible.
        binding.setIsEmpty(adapter.getDatas().isEmpty())
    }
    /**
     * Clears the no-permission overlay, starts locating and reloads from the first page.
     */
    private fun refreshData(){
        binding?.setNoPermission(false)
        LocationHelper.getInstance().startLocation()
        loadData(true)
    }

    private fun requestLocationPermission(){
        if(locating)return
        locating=true
        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION).callback(object : PermissionUtils.PermissionCallback{
            override fun onDenied(
                permissionsDeniedForever: MutableList<String>,
                permissionsDenied: MutableList<String>
            ) {
                locating=false
                ToastUtils.showRes(R.string.home_locate_open_tips)
            }

            override fun onGranted(permissionsGranted: MutableList<String>) {
                locating=false
                refreshData()
            }

        }).request()
    }

    override fun onInvisible() {
        super<BaseFragment>.onInvisible()
        Logger.debug("HomeUser onInvisible")
        onVisibilityChanged(false)
    }

    override fun onVisible() {
        super<BaseFragment>.onVisible()
        Logger.debug("HomeUser onVisible")
        onVisibilityChanged(true)
    }

    override fun scrollToTop() {
        binding?.recyclerView?.scrollToPosition(0)
        binding?.refreshLayout?.autoRefresh()
    }

    override fun pauseAds(isRemove: Boolean) {
        // onPause passes the current visible value, so there the flag is left as it was.
        visible=isRemove
        adapter.completePlayback()
        getVisibleAdHolders()?.forEach { it.getBanner().stopAutoScroll() }
        adapter.stopCurrentVideo()
    }

    /**
     * Only the visible case does work here; stopping banners and video is left to pauseAds. Type 1
     * checks the location permission again each time it becomes visible.
     */
    override fun onVisibilityChanged(visible:Boolean) {
        this.visible=visible
        if(visible){
            getVisibleAdHolders()?.forEach {
                it.getBanner().startAutoScroll()
            }
            adapter.startPlayback()
            if(fragmentType==1){
                LocationPermissionActivity.checkPermission(requireActivity())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fragmentType=it.getInt("type",0)
        }
        BaseApplication.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater,R.layout.home_users_fragment,container,false)
        initViews()
        return binding?.root
    }

    override fun onDestroy() {
        BaseApplication.unregister(this)
        super.onDestroy()
        // The voice player is released after super.onDestroy has run.
        adapter.releaseVoicePlayer()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent.HomeRefreshEvent) {
        // Only the type 1 list reloads on a home refresh event.
        if (fragmentType==1){
            refreshData()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseAds(visible)
    }

    override fun onResume() {
        super.onResume()
        onVisibilityChanged(visible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (fragmentType==1){
            // With no location, type 1 shows the overlay and skips loading until a permission
            // grant or a refresh event calls refreshData.
            val noPermission = !LocationHelper.getInstance().hasLocation()
            binding?.setNoPermission(noPermission)
            if (!noPermission){loadData(true)}
        }else{
            binding?.setNoPermission(false)
            loadData(true)
        }

    }

    override fun loadData(isRefresh: Boolean) {
        // Drops any load that starts while one is in flight, including a pull-to-refresh during
        // load-more, and ends its refresh or load-more UI; both result and fail clear the flag.
        if(requesting){
            if(isRefresh) binding?.refreshLayout?.finishRefresh() else binding?.refreshLayout?.finishLoadMore()
            return
        }
        requesting=true
        // Clearing pageData makes filterNewItems return the full first page instead of filtering
        // against old data.
        if(isRefresh){
            nextPage=""
            pageData=null
        }

        val request=HomeUsersRequest(fragmentType, nextPage = nextPage, listener = object : ResultListener<CommPageBean<HomeItemBean>>{

            @SuppressLint("NotifyDataSetChanged")
            override fun result(bean: CommPageBean<HomeItemBean>?) {
                requesting=false
                // A null result leaves pageData and nextPage unchanged and only closes the refresh
                // UI.
                if(bean==null) {
                    applyRefreshState(isRefresh)
                    return
                }
                nextPage=bean.nextPage
                val list=filterNewItems(bean)
                if(list!=null){
                    // A refresh replaces the rows; load-more appends to them.
                    if(isRefresh)adapter.getDatas().clear()
                    // Playback is stopped before the data set changes underneath the playing row.
                    adapter.completePlayback()
                    adapter.stopCurrentVideo()
                    adapter.getDatas().addAll(list)
                    adapter.notifyDataSetChanged()
                    // The 200 ms post lets the layout from notifyDataSetChanged run before the
                    // visible rows are checked for video.
                    if (isRefresh)binding?.root?.postDelayed({ adapter.playVisibleVideo() },200)
                }
                applyRefreshState(isRefresh)
            }

            override fun fail(code: ResultCode?) {
                requesting=false
                ToastUtils.showText(code?.msg)
                // Type 3 also keeps the failure message on screen in tvTips, alongside the toast.
                if(fragmentType==3){
                    binding?.tvTips?.text=code?.msg
                }
                applyRefreshState(isRefresh)
            }
        })
        // The request runs through Task with this fragment's context; its callbacks reset
        // requesting.
        Task.create(context).with(request).execute()
    }

}
