/*
 * Wraps an IM conversation for the list and derives a countdown from its messages' custom data.
 * convInfo is attached after construction and also supplies the remark name.
 */
package com.bellenix.xunai.function.im.conv

import item.BaseConversationItem
import com.chaodong.im.message.MessageInfo
import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo
import conversation.IMConversation

class ConversationItem(conversation: IMConversation) : BaseConversationItem(conversation) {

    /**
     * 本地聊天详情
     */
    var convInfo: ConvInfo? = null

    /**
     * 截止时间戳
     */
    var deadline = 0L
        private set

    /**
     * 剩余时间毫秒
     */
    var remainingMillis = 0L
        private set

    /**
     * 备注. Read from convInfo, which is set after construction.
     */
    val remarkName: String?
        get() = convInfo?.remarkName

    /**
     * This runs once at construction, while convInfo is still null. remainingMillis is a snapshot
     * taken here and does not count down afterwards.
     */
    init {
        computeDeadline()
    }

    private fun computeDeadline() {
        val messages: List<MessageInfo>? = chatMessage?.messageInfos
        if (messages == null) {
            return
        }

        var deadline = 0L
        // Messages are checked in list order, and the first positive effective time wins, with
        // accost tried before cupid. A message without CloudCustomDataModel data counts as 0, and
        // the scan goes on.
        for (messageInfo in messages) {
            val ext = messageInfo.ext
            if (ext is CloudCustomDataModel) {
                deadline = ext.receiverData?.accost?.effectiveTime
                    ?: ext.receiverData?.cupid?.effectiveTime
                        ?: 0L
            } else {
                deadline = 0L
            }

            if (deadline > 0L) {
                break
            }
        }
        val now = System.currentTimeMillis()
        this.deadline = deadline
        // The value is clamped at zero: a deadline 5000 ms ahead gives 5000, and a passed deadline
        // or 0 gives 0.
        remainingMillis = if (deadline > now) deadline - now else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationItem) return false
        if (!super.equals(other)) return false

        // The timing snapshot is part of equality, so two items built at different moments from
        // the same conversation can be unequal.
        if (convInfo != other.convInfo) return false
        if (deadline != other.deadline) return false
        if (remainingMillis != other.remainingMillis) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (convInfo?.hashCode() ?: 0)
        result = 31 * result + deadline.hashCode()
        result = 31 * result + remainingMillis.hashCode()
        return result
    }
}
