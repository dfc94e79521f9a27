/*
 * Shows past calls in a RecyclerView, binding each CallRecord to an item row with avatar,
 * nickname, time, description and an icon chosen by call type. The adapter only reads the public
 * records list, so whoever changes that list must notify the adapter afterwards. Tapping the
 * call-type icon starts a call of the same type to that record's uid, and tapping the rest of the
 * row opens that user's space screen.
 */
package com.bellenix.xunai.function.avcall.callrecord

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TUICalling
import com.bellenix.xunai.databinding.ItemCallRecordBinding
import com.bellenix.xunai.function.avcall.model.CallRecord
import util.ColorHelper
import calling.CallInviteManager
import com.bellenix.xunai.function.space.UserSpaceActivity
import image.ImageLoader

class CallRecordAdapter(
    val records: ArrayList<CallRecord> = arrayListOf()
) : RecyclerView.Adapter<CallRecordAdapter.VH>() {

    class VH(val binding: ItemCallRecordBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val model = records[position]
        with(holder.binding) {
            ImageLoader.getInstance().load(model.avatar, ivAvatar)
            tvNickname.text = model.nickname
            tvCallTime.text = model.callAt
            tvCallDesc.text = model.callDesc
            // Both branches set a colour, so a recycled row that showed a highlighted record is
            // reset when it is bound to one that isn't highlighted.
            val textColor = ColorHelper.getColor(if (model.highlight) R.color.color_called_record else R.color.crop__button_text)
            tvCallDesc.setTextColor(textColor)
            // callType is held as an ordinal, so only the VIDEO ordinal gets the video icon; any
            // other value, including an unexpected one, shows the audio icon.
            if (model.callType == TUICalling.Type.VIDEO.ordinal) {
                ivCallType.setImageResource(R.drawable.icon_call_record_video)
            } else {
                ivCallType.setImageResource(R.drawable.icon_call_record_audio)
            }
            // Both listeners are set again on every bind, so a recycled row acts on the record it
            // currently shows.
            ivCallType.setOnClickListener { startCall(model, it) }
            root.setOnClickListener { openProfile(model, it) }
        }
    }

    override fun getItemCount(): Int {
        return records.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemBinding = ItemCallRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(itemBinding)
    }

    private fun startCall(model: CallRecord, view: View) {
        CallInviteManager.invite(
            model.uid,
            model.callType,
            TUICalling.Source.NORMAL.ordinal,
            36,
            null
        )
    }

    private fun openProfile(model: CallRecord, view: View) {
        UserSpaceActivity.start(view.context, model.uid)
    }
}
