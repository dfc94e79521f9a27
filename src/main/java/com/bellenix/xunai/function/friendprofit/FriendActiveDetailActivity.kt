/*
 * Shows a tabbed ViewPager backed by FriendActiveDetailAdapter. The tab strip is linked to the
 * pager, and the screen opens on the page index passed in the "INTENT_POSITION" extra. start opens
 * the first page. The title bar's right button opens SearchFriendActivity.
 */
package com.bellenix.xunai.function.friendprofit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityFriendActiveDetailBinding
import com.bellenix.xunai.function.friendprofit.adapter.FriendActiveDetailAdapter

class FriendActiveDetailActivity: SystemBarTintActivity() {

    companion object {
        fun start(context: Context) {
            startAtPosition(context,0)
        }

        /**
         * The caller's index is passed unchecked. The pager, not this method, decides what an
         * out-of-range index shows.
         */
        fun startAtPosition(context: Context, position: Int) {
            var intent = Intent(context, FriendActiveDetailActivity::class.java)
            intent.putExtra("INTENT_POSITION", position)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityFriendActiveDetailBinding
    private var position: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitsSystemWindows = true
        binding = DataBindingUtil.setContentView(this, R.layout.activity_friend_active_detail)
        // The page index defaults to 0 when the extra is absent.
        position = intent.getIntExtra("INTENT_POSITION", 0)
        init()
    }

    private fun init() {
        binding.titleBar.setOnRightBtnListener {
            SearchFriendActivity.start(this)
        }
        binding.viewPager.adapter = FriendActiveDetailAdapter(this)
        binding.tabStrip.setViewPager(binding.viewPager)
        // The current item is set only after the adapter is attached, because ViewPager ignores a
        // page change while it has no adapter.
        binding.viewPager.currentItem = position
    }


}
