/*
 * Fills a horizontal strip of recommended users with avatars and shortened nicknames, and starts a
 * video call to a user when their item is tapped. Each bind also sets the gap after the item so
 * that four items span the screen width.
 */
package com.bellenix.xunai.function.avcall.callrecord

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import util.DensityUtil
import com.tencent.liteav.trtccalling.model.TUICalling
import com.bellenix.xunai.databinding.ItemCalledlistRecommendBinding
import com.bellenix.xunai.function.avcall.model.RecommendModel
import calling.CallInviteManager
import image.ImageLoader

class CallRecordRecommendAdapter(
    val records: ArrayList<RecommendModel> = arrayListOf()
) : RecyclerView.Adapter<CallRecordRecommendAdapter.VH>() {

    class VH(val binding: ItemCalledlistRecommendBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val model = records[position]
        with(holder.binding) {
            ImageLoader.getInstance().load(model.avatar, ivAvatar)
            // Names longer than four characters are cut to four followed by an ellipsis, so
            // "Alexandra" becomes "Alex..."; names of four or fewer are shown unchanged.
            val nickname = if (model.nickname.length > 4) {
                model.nickname.subSequence(0, 4).toString() + "..."
            } else {
                model.nickname
            }
            tvNickname.text = nickname

            root.setOnClickListener { startCallFromRecommend(model, it) }
            var itemWidth = layoutItem.measuredWidth
            // A row that has not been laid out yet reports a width of zero, so it is measured
            // without limits to get its natural width.
            if (itemWidth == 0) {
                layoutItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                itemWidth = layoutItem.measuredWidth
            }
            val itemParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            // Uses 76dp if measuring still gives zero. The margin shares out what is left after
            // four items and 32dp across three gaps: a 1080px screen, 228px items and 32dp at 96px
            // give (1080 - 912 - 96) / 3 = 24px. Wider items can make it negative.
            val width = if (layoutItem.measuredWidth > 0) layoutItem.measuredWidth else DensityUtil.dp2px(76f)
            // Spread four items evenly across the screen width
            itemParams.rightMargin = (DensityUtil.screenWidth - 4 * width - DensityUtil.dp2px(32f)) / 3

            // The last item keeps its inflated layout params, so no gap is set after it.
            if (position < itemCount - 1) {
                layoutItem.layoutParams = itemParams
            }
        }
    }

    override fun getItemCount(): Int {
        return records.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemBinding = ItemCalledlistRecommendBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(itemBinding)
    }

    /**
     * Recommended users are always called by video.
     */
    private fun startCallFromRecommend(model: RecommendModel, view: View) {
        CallInviteManager.invite(
            model.uid,
            TUICalling.Type.VIDEO.ordinal,
            TUICalling.Source.NORMAL.ordinal,
            36,
            null
        )
    }
}
