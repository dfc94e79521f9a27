/*
 * Shows video items in a two-column grid backed by VideoShowListViewModel, with pull-to-refresh
 * and load-more through the smartRefresh layout. loadData records in isRefreshing whether the
 * request is a refresh and asks the view model for a page. The observed result arrives in
 * onVideoListLoaded, which replaces or appends to the items list that the adapter also holds.
 * Playback follows visibility: scroll-idle, resume, show and a delayed post after a refresh call
 * playVisibleVideos, while pause and hide call pauseVisibleVideos. A refresh returning more than
 * one item may also show a one-time guide previewing the second item.
 */
package com.bellenix.xunai.function.videoshow

import util.DensityUtil
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.njct.tcthl.R
import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.databinding.FragmentVideoListBinding
import com.bellenix.xunai.function.home.view.LoadMoreView
import com.bellenix.xunai.function.home.view.RefreshView
import com.bellenix.xunai.function.videoshow.adapter.VideoListAdapter
import com.bellenix.xunai.function.videoshow.model.VideoShowItem
import com.bellenix.xunai.function.videoshow.view.CustomGridLayoutManager
import com.bellenix.xunai.function.videoshow.view.SimpleVideoView
import com.bellenix.xunai.function.videoshow.viewmodel.VideoShowListViewModel
import image.ImageLoader
import log.Logger

class VideoListFragment : BaseFragment() {

    private lateinit var binding: FragmentVideoListBinding
    /**
     * The adapter and the full-screen activity receive this same list instance, so it is changed
     * in place and each change must be followed by an adapter notification.
     */
    private val items = mutableListOf<VideoShowItem>()
    private var adapter: VideoListAdapter? = null

    /**
     * Set by each loadData call and read when the next result arrives: true replaces the list,
     * false appends to it.
     */
    private var isRefreshing: Boolean = false
    /**
     * Last vertical delta from onScrolled; a positive value means the latest movement was
     * downward, which makes a refresh result be discarded.
     */
    private var scrollDy = 0

    private val viewModel by lazy { ViewModelProvider(this)[VideoShowListViewModel::class.java] }

    override fun onHidden() {
        super.onHidden()
        pauseVisibleVideos(binding.rvList)
    }

    override fun onShown() {
        super.onShown()
        playVisibleVideos(binding.rvList)
    }

    override fun scrollToTop() {
        super.scrollToTop()
        binding.rvList.scrollToPosition(0)
        binding.smartRefresh.autoRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentVideoListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        pauseVisibleVideos(binding.rvList)
    }

    override fun onResume() {
        super.onResume()
        // Videos start only when the fragment is visible, so a hidden fragment that resumes stays
        // silent.
        if (isVisible) {
            playVisibleVideos(binding.rvList)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = VideoListAdapter(items)
        adapter?.setOnItemClickListener(object : VideoListAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                context?.let {
                    VideoShowFullActivity.start(
                        it,
                        items as ArrayList<VideoShowItem>,
                        position,
                        viewModel.nextPage,
                        viewModel.lastPage
                    )
                }
            }
        })
        binding.rvList.run {
            layoutManager=CustomGridLayoutManager(context,2)
            adapter = this@VideoListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Posting defers the visibility check until the pending layout pass has
                        // run, so child bounds are final.
                        post {
                            playVisibleVideos(recyclerView = recyclerView)
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollDy = dy
                }
            })

            // Adds 8 dp to the right and bottom of every cell.
            addItemDecoration(SpacesItemDecoration(8))
        }

        binding.smartRefresh.run {
            setRefreshHeader(RefreshView(requireContext()))
            setRefreshFooter(LoadMoreView(requireContext()))
            setOnRefreshListener {
                loadData( true)
            }
            setOnLoadMoreListener {
                // Load-more is skipped during a refresh so that isRefreshing is not switched to
                // false before the refresh result arrives.
                if (!binding.smartRefresh.isRefreshing()) {
                    loadData( false)
                }
            }
        }
        viewModel.getItems().observe(requireActivity()) {
            onVideoListLoaded(it)
        }
        // The first load is treated as a refresh, so its result replaces the empty list.
        loadData( true)
    }

    override fun loadData(isShowLoading: Boolean) {
        super.loadData(isShowLoading)
        isRefreshing = isShowLoading
        viewModel.loadPage(requireContext(), isShowLoading)
    }

    private fun onVideoListLoaded(list: List<VideoShowItem>) {
        with(binding.smartRefresh) {
            if (this@VideoListFragment.isRefreshing) {
                finishRefresh()
                // The guide previews list[1], so it needs at least two items.
                if(list.size>1){
                    showGuideTips(list[1])
                }
            } else {
                finishLoadMore()
            }
            // Once the view model reports the last page, load-more is disabled until a later
            // result re-enables it.
            setEnableLoadMore(!viewModel.lastPage)
        }
        adapter?.let { adapter ->
            val startIndex = items.size
            if (isRefreshing) {
                // Refreshed data is only applied while the list is not scrolled downwards
                if (scrollDy <= 0) {
                    items.clear()
                    items.addAll(list)
                    adapter.notifyDataSetChanged()
                    // The 500 ms delay lets the RecyclerView lay out the new children before
                    // playVisibleVideos checks which ones are fully visible.
                    binding.rvList.postDelayed({
                        playVisibleVideos(binding.rvList)
                    }, 500)
                    // The empty layout is updated only when a refresh result is applied, not on
                    // append.
                    binding.emptyLayout.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }
            } else {
                items.addAll(list)
                // startIndex is the size before appending: 10 existing items plus 6 new gives
                // notifyItemRangeInserted(10, 6).
                adapter.notifyItemRangeInserted(startIndex, items.size - startIndex)
            }
        }
    }

    // Plays at most two fully visible items and stops all others
    private fun playVisibleVideos(recyclerView: RecyclerView?) {
        recyclerView ?: return
        val childCount = recyclerView.childCount
        Logger.debug("ChildCount:$childCount")
        var playCount = 0
        for (i in 0 until childCount) {
            recyclerView.getChildAt(i)?.let {
                // The holder is read from the item view's tag, so the adapter must store each
                // ListViewHolder there.
                val holder = (it.tag as VideoListAdapter.ListViewHolder)
                val rect = Rect()
                holder.binding.videoShow.getLocalVisibleRect(rect)
                // Top 0 and bottom equal to the view height mean the video is clipped neither
                // above nor below. Children are checked in attach order, so the first two fully
                // visible cells play and later ones stop even if fully visible.
                if (rect.top == 0
                    && rect.bottom == holder.binding.videoShow.height
                    && playCount < 2
                    && holder.itemPosition < items.size
                ) {
                    playCount++
                    items[holder.itemPosition]?.videoShow?.callSrc?.let { callSrc ->
                        holder.binding.videoShow.play(callSrc)
                    }
                    // The listener is attached even when no callSrc is available.
                    holder.binding.videoShow.setPlayerListener(
                        PlayerListener(
                            holder,
                            PlayerHolderCallback(holder)
                        )
                    )
                } else {
                    holder.binding.videoShow.stop()
                }
            }
        }
    }

    /**
     * Pauses every attached child regardless of visibility and shows its thumbnail again over the
     * paused video.
     */
    private fun pauseVisibleVideos(recyclerView: RecyclerView?) {
        recyclerView ?: return
        val childCount = recyclerView.childCount
        Logger.debug("ChildCount:$childCount")
        for (i in 0 until childCount) {
            recyclerView.getChildAt(i)?.let {
                val holder = (it.tag as VideoListAdapter.ListViewHolder)
                holder.binding.videoShow.pause()
                holder.binding.ivThumb.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Offsets each item only on its right and bottom; the spacing is converted from dp on every
     * call.
     */
    class SpacesItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State,
        ) {
            outRect.apply {
                right = DensityUtil.dp2px(spacing.toFloat())
                bottom = DensityUtil.dp2px(spacing.toFloat())
            }
        }
    }


    // Shows the one-time guide over the list, previewing the given item
    private fun showGuideTips(item: VideoShowItem) {
        // The stored flag limits the guide to one showing. It is written before inflation, so a
        // failed inflation still counts as shown.
        if (BaseApplication.preferences.getBoolean("GUIDE_TIPS_VIDEO_LIST", false)) {
            return
        }
        BaseApplication.preferences.putBoolean("GUIDE_TIPS_VIDEO_LIST", true)
        BaseApplication.preferences.commit()
        val stub = binding.guideStub.viewStub?.inflate()
        stub?.let { guideView ->
            var videoShow: SimpleVideoView? = null
            // Tapping anywhere on the guide hides it and stops the preview; videoShow is assigned
            // below, before any tap can occur.
            guideView.setOnClickListener {
                guideView.visibility = View.GONE
                videoShow?.stop()
            }
            val itemView=guideView.findViewById<View>(R.id.ic_video_item)!!
            val ivThumb=itemView.findViewById<ImageView>(R.id.iv_thumb)!!
            val tvName=itemView.findViewById<TextView>(R.id.tv_name)!!
            val tvOnline=itemView.findViewById<TextView>(R.id.online_status)!!
            videoShow=itemView.findViewById(R.id.video_show)
            // The preview plays only when the item has a callSrc; the thumbnail is loaded either
            // way.
            item.videoShow?.callSrc?.let { callSrc ->
                videoShow?.play(callSrc)
                videoShow?.setPlayerListener(
                    ThumbPlayerListener(
                        ivThumb
                    )
                )
            }
            ImageLoader.getInstance().loadImage(item.videoShow?.callImgSrc,ivThumb)
            tvOnline.visibility=if(item.isOnline) View.VISIBLE else View.GONE
            tvName.text=item.nickName
            // Width and height are the same value, so the swapped argument order in LayoutParams
            // has no effect. Example: a 1080 px screen at density 3 gives (1080 - 120) / 2 = 480
            // px square.
            val width = (DensityUtil.screenWidth - DensityUtil.dp2px(40f)) / 2
            val height = (DensityUtil.screenWidth - DensityUtil.dp2px(40f)) / 2
            val params = RelativeLayout.LayoutParams(height, width)
            // Places the preview 16 dp from the right edge and 8 dp from the top, aligned to the
            // parent's right side.
            params.rightMargin = DensityUtil.dp2px(16f)
            params.topMargin = DensityUtil.dp2px(8f)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            itemView.layoutParams=params
        }
    }
}
