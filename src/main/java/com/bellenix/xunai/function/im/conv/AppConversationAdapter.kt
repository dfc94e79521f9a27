/*
 * Drives the conversation list with a ListAdapter. Its diff callback matches rows by id and, for a
 * changed row, returns a list of integer codes naming what changed. A bind with no payload redraws
 * the whole row through the bind helpers. A bind with a code list always redraws the background,
 * unread badge and preview, and redraws the name, avatar, time or status icons only when their
 * code is present. bindStatusIcons fetches the conversation info from ConvRepository and stores it
 * on the item, where the name, VIP and badge helpers read it. Click and long-click callbacks are
 * set from outside and receive the row's item.
 */
package com.bellenix.xunai.function.im.conv

import account.AccountManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.LayoutConvCellBinding
import com.bellenix.xunai.function.mine.activity.MineLevelActivity
import im.conversation.preview.ConversationPreview
import app.conv.ConvRepository
import official.isOfficial
import sdkhost.SdkHost
import timeutil.TimeFormatter
import util.ColorHelper
import java.util.Date

class AppConversationAdapter : ListAdapter<ConversationItem, AppConversationAdapter.VH>(
    AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<ConversationItem>() {
        // 判断是不是同一个 Item (用 ID)
        override fun areItemsTheSame(oldItem: ConversationItem, newItem: ConversationItem): Boolean {
            // Rows count as the same conversation by id alone. areContentsTheSame uses equals, so
            // getChangePayload is asked only for same-id rows whose content differs.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ConversationItem, newItem: ConversationItem): Boolean {
            return newItem == oldItem
        }

        // 判断具体哪里变了
        override fun getChangePayload(oldItem: ConversationItem, newItem: ConversationItem): Any? {
            // Codes are collected in check order. For example, an unread count going from 2 to 3,
            // with both messages present and unchanged and nothing else different, gives [2].
            val diff = ArrayList<Int>()

            // 比如：昵称变了
            if (oldItem.name != newItem.name || oldItem.remarkName!= newItem.remarkName) {
                diff.add(0) // 0 代表昵称变了
            }
            // 比如：头像变了
            if (oldItem.avatar != newItem.avatar) {
                diff.add(1) // 1 代表头像变了
            }
            // 比如：未读数变了
            if (oldItem.unreadCount != newItem.unreadCount) {
                diff.add(2)
            }
            // 如果最后一条消息内容变了（状态变更）
            val oldMsg = oldItem.chatMessage
            val newMsg = newItem.chatMessage
            // Code 3 is added whenever either side has no message, even when both are null, and
            // when the content or the time changed.
            if (oldMsg != null && newMsg != null) {
                if (oldMsg.contentState.value != newMsg.contentState.value
                    || oldMsg.timeState.value != newMsg.timeState.value) {
                    diff.add(3)
                }
            } else {
                diff.add(3)
            }

            // convInfo is written onto items by bindStatusIcons, so this compares whatever each
            // instance has cached at diff time.
            if (oldItem.convInfo != newItem.convInfo) {
                diff.add(4)
            }

            if (oldItem.deadline != newItem.deadline
                || oldItem.remainingMillis != newItem.remainingMillis) {
                diff.add(5)
            }

            // The list can be empty when only fields outside these checks differ. The partial bind
            // still refreshes the background, unread badge and preview for it, because the payload
            // list itself is non-empty.
            return diff
        }
    }).build()
) {
    // The bound row lambdas read these fields at tap time, so replacing a listener affects rows
    // that are already bound.
    private var onItemClickListener: ((ConversationItem) -> Unit)? = null
    private var onItemLongClickListener: ((ConversationItem) -> Boolean)? = null

    fun setOnItemClickListener(listener: ((ConversationItem) -> Unit)?) {
        onItemClickListener = listener
    }
    fun setOnItemLongClickListener(listener: ((ConversationItem) -> Boolean)?) {
        onItemLongClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = LayoutConvCellBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VH(binding)
    }

    private fun bindAvatar(binding: LayoutConvCellBinding, item: ConversationItem) {
        // The placeholder and size from the SDK config are applied only when present. A null
        // avatar still loads, which clears the picture a recycled row showed before.
        val config = SdkHost.get().config()
        item.avatar.let {
            val imageView = binding.avatar
            imageView.load(it) {
                config.placeholder?.let { placeholder(it) }
                config.size?.let {
                    size(it)
                    size(it, it)
                }
            }
        }
    }

    private fun bindTime(item: ConversationItem, binding: LayoutConvCellBinding) {
        // A missing message or a time of 0 or less leaves the time text empty instead of
        // formatting the epoch.
        val time = item.chatMessage?.timeState?.value ?: 0L
        binding.tvTime.text = if (time > 0) TimeFormatter.format(Date(time)) else null
    }

    private fun bindStatusIcons(
        item: ConversationItem,
        binding: LayoutConvCellBinding,
    ) {
        //支持显示：亲密度小图标、是否在线小圆点、富豪等级小图标
        val userId = item.userId
        // Official accounts hide the status views and return before the lookup, so item.convInfo
        // is left as it was and the name, VIP and badge helpers are not rerun here.
        if (userId != null && userId.isOfficial()) {
            binding.onlineDot.visibility = View.GONE
            binding.tvIntimacy.visibility = View.GONE
            binding.ivTrailing.visibility = View.GONE
            binding.ivWealthLevel.visibility = View.GONE
            return
        }
        // With no userId or no stored info, five status views including vipIcon are hidden, and
        // the helpers at the end are skipped.
        val convInfo = userId?.let { ConvRepository.getConvInfo(it) }
        if (convInfo == null) {
            binding.ivTrailing.visibility = View.GONE
            binding.tvIntimacy.visibility = View.GONE
            binding.onlineDot.visibility = View.GONE
            binding.ivWealthLevel.visibility = View.GONE
            binding.vipIcon.visibility = View.GONE
            return
        }
        item.convInfo = convInfo //缓存到条目上，供昵称、VIP、互动标识绑定使用
        //亲密圈等级值icon
        val intimacyIconUrl = convInfo.onlineAndIntimacy.intimacyIconSrc
        val intimacy = convInfo.onlineAndIntimacy.intimacy
        // A blank icon URL falls back to showing the intimacy text. Otherwise the icon is loaded
        // and the text is hidden, so exactly one of the two is visible.
        if (intimacyIconUrl.isNullOrBlank()) {
            //显示文字：亲密圈等级值
            binding.ivTrailing.visibility = View.GONE
            binding.tvIntimacy.visibility = View.VISIBLE
            binding.tvIntimacy.text = intimacy
        } else {
            binding.ivTrailing.visibility = View.VISIBLE
            binding.tvIntimacy.visibility = View.GONE
            binding.ivTrailing.load(intimacyIconUrl)
        }
        binding.onlineDot.visibility = View.GONE
        // The dot is hidden first and shown only when the online data is at most 600,000 ms old
        // and onlineStatus is exactly 1. For example, data updated 11 minutes ago leaves the dot
        // hidden whatever the status says.
        val tenMinutesInMillis = 10 * 60 * 1000
        //在线状态只在更新后10分钟内有效
        if (System.currentTimeMillis() - convInfo.onlineAndIntimacy.updateTimestamp <= tenMinutesInMillis) { //10分钟内
            val onlineStatus = convInfo.onlineAndIntimacy.onlineStatus
            if (onlineStatus != null && onlineStatus > 0) {
                if (onlineStatus == 1) {
                    //在线
                    binding.onlineDot.visibility = View.VISIBLE
                }
            }
        }

        //富豪等级
        val iconUrl = convInfo.wealthLevelSrc
        if (iconUrl.isNullOrBlank()) {
            binding.ivWealthLevel.visibility = View.GONE
        } else {
            binding.ivWealthLevel.visibility = View.VISIBLE
            binding.ivWealthLevel.load(iconUrl)
            // Tapping the wealth icon opens MineLevelActivity with argument 1.
            binding.ivWealthLevel.setOnClickListener {
                MineLevelActivity.start(binding.root.context, 1)
            }
        }

        // These helpers read item.convInfo, which was only just assigned above. On a full bind,
        // bindNameAndVip ran before this lookup, so they run again here to pick up the fresh info.
        bindRemarkName(binding, item)
        bindVipState(binding, item)
        bindInteractiveBadge(binding, item)
    }

    private fun bindInteractiveBadge(binding: LayoutConvCellBinding, item: ConversationItem) {
        if (item.convInfo?.isInteractive == 1) {
            binding.tvInteractive.visibility = View.VISIBLE
        } else {
            binding.tvInteractive.visibility = View.GONE
        }
    }


    private fun bindMessageContent(binding: LayoutConvCellBinding, item: ConversationItem) {
        // ConversationPreview builds the preview text from the item. The colour depends only on
        // whether there are unread messages.
        val text = ConversationPreview.getInstance().getDraftPreview(binding.root.context, item)
        val unreadCount = item.unreadCount
        binding.tvMessage.text = text
        // 有未读时使用强调色
        val textColor = if (unreadCount > 0) 0xFFC93400 else 0xFF999999
        binding.tvMessage.setTextColor(textColor.toInt())
    }

    private fun bindTag(
        item: ConversationItem,
        binding: LayoutConvCellBinding
    ): String? {
        val userId = item.userId
        if (userId != null && userId.isOfficial()) {
            binding.tag.visibility = View.VISIBLE
            binding.tag.load(R.drawable.ic_im_tag_official)
        } else {
            binding.tag.visibility = View.GONE
        }
        // Returns the userId it checked. onBindViewHolder does not use the result.
        return userId
    }

    private fun bindUnreadCount(
        binding: LayoutConvCellBinding,
        item: ConversationItem
    ) {
        val unreadCount = item.unreadCount
        if (unreadCount > 0) {
            // Counts above 99 are capped, so 100 shows "99+" and 42 shows "42".
            binding.unreadCount.urc_text = if (unreadCount > 99) "99+" else unreadCount.toString()
            binding.unreadCount.visibility = View.VISIBLE
        } else {
            binding.unreadCount.visibility = View.GONE
        }
    }

    private fun bindBackground(
        item: ConversationItem,
        binding: LayoutConvCellBinding
    ) {
        val bgColor = ConversationPreview.getInstance().getBackgroundColor(item)
        // A non-null value from getBackgroundColor is used as the colour. Otherwise pinned rows get
        // the tint and the rest get 0, which is transparent.
        binding.root.setBackgroundColor(bgColor?.toInt() ?: if (item.isPinned) 0xFFF9EFFC.toInt() else 0)
    }

    private fun bindNameAndVip(
        binding: LayoutConvCellBinding,
        item: ConversationItem
    ) {
        bindRemarkName(binding, item)
        bindVipState(binding, item)
        bindInteractiveBadge(binding, item)
    }

    private fun bindRemarkName(binding: LayoutConvCellBinding, item: ConversationItem) {
        // A non-empty remark name from convInfo wins over item.name. Before any convInfo is
        // cached, item.name is shown.
        val name = if (!TextUtils.isEmpty(item.convInfo?.remarkName)) item.convInfo?.remarkName else item.name
        binding.tvName.text = name
    }

    private fun bindVipState(binding: LayoutConvCellBinding, item: ConversationItem) {
        // Both branches show vipIcon when isVip equals 1. Only when the VIP style is enabled does
        // the name colour change too, so with it disabled the name keeps whatever colour it had
        // before.
        if (AccountManager.isVipStyleEnabled()) {
            val vipState = item.convInfo?.vip?.isVip == 1
            val textColor = ColorHelper.getColor(if (vipState) R.color.user_nickname_vip else R.color.textPrimary)
            binding.tvName.setTextColor(textColor)

            //vip小icon
            if (vipState) {
                binding.vipIcon.visibility = View.VISIBLE
            } else {
                binding.vipIcon.visibility = View.GONE
            }
        } else {
            val vipState = item.convInfo?.vip?.isVip == 1
            if (vipState) {
                binding.vipIcon.visibility = View.VISIBLE
            } else {
                binding.vipIcon.visibility = View.GONE
            }
        }

    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        bindBackground(item, binding)
        bindMessageContent(binding, item)
        bindUnreadCount(binding, item)
        bindNameAndVip(binding, item)
        bindAvatar(binding, item)
        bindTime(item, binding)
        bindTag(item, binding)
        bindStatusIcons(item, binding)
        // The click lambdas capture this item. A partial bind does not replace them, so after a
        // payload-only update they still pass the item captured at the last full bind.
        binding.root.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
        binding.root.setOnLongClickListener {
            onItemLongClickListener?.invoke(item) ?: false
        }
    }

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, as for a newly shown row or a change notified
        // without a payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {

            @Suppress("UNCHECKED_CAST")
            val changes = payloads[0] as? ArrayList<Int>
            if (changes != null) {
                val item = getItem(position)
                val binding = holder.binding

                // Background, unread badge and preview are refreshed on every partial bind
                // whatever the codes, so code 2 needs no check of its own.
                bindBackground(item, binding)

                // 精准更新 (根据发生改变的属性)
                if (changes.contains(0)) {
                    // 昵称变了
                    bindNameAndVip(binding, item)
                }

                if (changes.contains(1)) {
                    // 头像变了，重新加载图片
                    bindAvatar(binding, item)
                }

                // 红点每次都更新
                bindUnreadCount(binding, item)

                // 时间变了
                if (changes.contains(3)) {
                    // Code 3 also covers a change in message content, whose new text arrives
                    // through the preview refresh below.
                    bindTime(item, binding)
                }

                if (changes.contains(4)) {
                    // Code 4 reruns the status lookup, which also rebinds the name, VIP and badge
                    // when convInfo is found.
                    bindStatusIcons(item, binding)
                }

                if (changes.contains(5)) {
                }

                // 预览文本每次都更新
                bindMessageContent(binding, item)
            }
        }
    }

    class VH(val binding: LayoutConvCellBinding) : RecyclerView.ViewHolder(binding.root)
}
