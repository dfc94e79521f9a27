/*
 * Items arrive either as an intent list with a start position and paging state, or, for a uid, one
 * at a time from VideoShowDetailViewModel. Both feed the same items list that PageAdapter reads.
 * Selecting a page stops every other attached page and plays the selected one. Reaching one of the
 * last two pages asks VideoShowListViewModel for the next page, whose items are appended. onPause
 * and onResume pause and resume only the current page.
 */
package com.bellenix.xunai.function.videoshow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bellenix.xunai.databinding.ItemVideoShowBinding
import com.bellenix.xunai.function.videoshow.adapter.VideoListAdapter
import com.bellenix.xunai.function.videoshow.model.VideoShowItem
import com.bellenix.xunai.function.videoshow.viewmodel.VideoShowDetailViewModel
import com.bellenix.xunai.function.videoshow.viewmodel.VideoShowListViewModel
import com.njct.tcthl.R
import image.ImageLoader

/**
 * The video shows one a page, swiped up and down, from the one tapped in the list; the shown page
 * plays. Near the end the next page of the list is loaded.
 */
class VideoShowFullActivity : AppCompatActivity() {
    /**
     * The single list behind PageAdapter. It is only ever appended to, and each append is followed
     * by the matching notify call.
     */
    private val items = ArrayList<VideoShowItem>()
    private val viewModel by lazy { ViewModelProvider(this)[VideoShowListViewModel::class.java] }
    private lateinit var pager: ViewPager2

    companion object {
        /**
         * Extra keys shared by the two start functions and onCreate.
         */
        private const val EXTRA_ITEMS = "items"
        private const val EXTRA_POSITION = "position"
        private const val EXTRA_NEXT_PAGE = "nextPage"
        private const val EXTRA_LAST_PAGE = "lastPage"
        private const val EXTRA_UID = "uid"

        /** One user's video show (the user space's photo wall), fetched by uid. */
        @JvmStatic
        fun start(context: Context, uid: String) {
            // Only the uid extra is set, so onCreate starts with no items, an empty nextPage and
            // lastPage true, which turns paging off.
            context.startActivity(Intent(context, VideoShowFullActivity::class.java).putExtra(EXTRA_UID, uid))
        }

        @JvmStatic
        fun start(context: Context, items: ArrayList<VideoShowItem>, position: Int, nextPage: String, lastPage: Boolean) {
            // items travels as a Serializable extra, which is why VideoShowItem implements
            // Serializable.
            val intent = Intent(context, VideoShowFullActivity::class.java)
                .putExtra(EXTRA_ITEMS, items)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_NEXT_PAGE, nextPage)
                .putExtra(EXTRA_LAST_PAGE, lastPage)
            context.startActivity(intent)
        }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_show_full)
        (intent.getSerializableExtra(EXTRA_ITEMS) as? ArrayList<VideoShowItem>)?.let { items.addAll(it) }
        viewModel.nextPage = intent.getStringExtra(EXTRA_NEXT_PAGE) ?: ""
        // Defaults to true, so without paging extras no further page is ever requested.
        viewModel.lastPage = intent.getBooleanExtra(EXTRA_LAST_PAGE, true)
        pager = findViewById(R.id.vp)!!
        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        pager.adapter = PageAdapter()
        // false jumps straight to the tapped item without scrolling through the pages before it.
        pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                playPage(position)
                // Loads when the selected page is one of the last two: with 10 items, selecting 8
                // or 9 requests viewModel.nextPage.
                if (position >= items.size - 2 && !viewModel.lastPage) {
                    viewModel.loadPage(this@VideoShowFullActivity, false, viewModel.nextPage)
                }
            }
        })
        intent.getStringExtra(EXTRA_UID)?.let { uid ->
            val detail = ViewModelProvider(this)[VideoShowDetailViewModel::class.java]
            detail.getItem().observe(this) { item ->
                if (item != null) {
                    items.add(item)
                    // playPage is posted so that it runs after layout, when holderAt can find the
                    // new page's holder; before that holderAt returns null.
                    pager.adapter?.notifyItemInserted(items.size - 1)
                    pager.post { playPage(pager.currentItem) }
                }
            }
            // The answer comes back through the item observer above.
            detail.fetchVideoShow(this, uid, 0)
        }
        viewModel.getItems().observe(this) { list ->
            val start = items.size
            items.addAll(list)
            // The new block starts where the old list ended: 10 items plus 6 loaded notifies
            // positions 10 to 15.
            pager.adapter?.notifyItemRangeInserted(start, list.size)
        }
    }

    private fun holderAt(position: Int): VideoListAdapter.ListViewHolder? {
        // ViewPager2's first child is its internal RecyclerView; anything else yields null.
        val rv = pager.getChildAt(0) as? RecyclerView ?: return null
        // Null when no attached holder shows that position, for example a page that is not laid
        // out yet.
        return rv.findViewHolderForAdapterPosition(position) as? VideoListAdapter.ListViewHolder
    }

    private fun playPage(position: Int) {
        val rv = pager.getChildAt(0) as? RecyclerView ?: return
        // Every attached page other than the target is stopped, so only one video plays at a time.
        for (i in 0 until rv.childCount) {
            val holder = rv.getChildViewHolder(rv.getChildAt(i)) as VideoListAdapter.ListViewHolder
            // itemPosition is set in onBindViewHolder, so it names the item each attached holder
            // shows.
            if (holder.itemPosition != position) holder.binding.videoShow.stop()
        }
        val holder = holderAt(position) ?: return
        // Nothing plays when the page has no holder yet or the item has no video source.
        val src = items[position].videoShow?.callSrc ?: return
        // A new listener each time ties the cover's visibility to this holder's playback.
        holder.binding.videoShow.setPlayerListener(PlayerListener(holder, PlayerHolderCallback(holder)))
        holder.binding.videoShow.play(src)
    }

    override fun onPause() {
        super.onPause()
        // Only the current page plays, so only it needs pausing.
        holderAt(pager.currentItem)?.binding?.videoShow?.pause()
    }

    override fun onResume() {
        super.onResume()
        holderAt(pager.currentItem)?.binding?.videoShow?.play()
    }

    /**
     * Full-screen pages over the same items list, reusing the grid's holder and layout.
     */
    private inner class PageAdapter : RecyclerView.Adapter<VideoListAdapter.ListViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoListAdapter.ListViewHolder {
            val binding = ItemVideoShowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // ViewPager2 requires its pages to fill it, so the inflated root gets MATCH_PARENT in
            // both directions.
            binding.root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return VideoListAdapter.ListViewHolder(binding)
        }

        override fun onBindViewHolder(holder: VideoListAdapter.ListViewHolder, position: Int) {
            val item = items[position]
            // Recorded for playPage, which picks holders by this value.
            holder.itemPosition = position
            ImageLoader.loadImage(item.videoShow?.callImgSrc, holder.binding.ivThumb)
            holder.binding.tvName.text = item.nickName
            holder.binding.onlineStatus.visibility = if (item.isOnline) android.view.View.VISIBLE else android.view.View.GONE
        }
    }
}
