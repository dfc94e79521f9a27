/*
 * Wraps a nullable Conversation and derives display values from it by type. Type 1 reads the c2c
 * fields, type 2 reads the group fields, and any other type gives empty or null results. Getters
 * fall back to 0, false or null when no conversation is set. Equality combines the wrapped
 * conversation with the lazily created extras map.
 */
package conversation

import com.chaodong.im.message.MessageInfo
import message.ChatMessage
import message.ImMessageData

class IMConversation {

    var conversation: Conversation? = null

    /**
     * 附加冗余数据
     */
    val extras: HashMap<Any, Any> by lazy { HashMap() }

    /**
     * 会话ID
     */
    val conversationId: String? get() =
        when (conversation?.conversationType ?: 0) {
            // For example, a type-1 conversation with c2cUserID "u42" gives "c2c_u42", and a
            // missing ID still gives the bare prefix "c2c_".
            1 -> {
                "c2c_" + (conversation?.c2cUserID ?: "")
            }
            2 -> {
                "group_" + (conversation?.groupID ?: "")
            }
            else -> null
        }

    /**
     * 会话类型
     */
    fun getConversationType(): Int = conversation?.conversationType ?: 0

    /**
     * 会话排序的时间戳
     */
    fun getOrderKey(): Long = conversation?.orderKey ?: 0

    /**
     * 会话名称
     */
    fun getDisplayName(): String =
        when (getConversationType()) {
            1 -> {
                // Falls back from remark to nickname to user ID, then to an empty string. The
                // non-null assertions hold because a null conversation makes the type 0, which
                // goes to the else branch.
                conversation!!.c2cRemark ?: (conversation!!.c2cNickname ?: (conversation!!.c2cUserID ?: ""))
            }
            2 -> {
                conversation!!.groupName ?: ""
            }
            else -> ""
        }

    /**
     * 会话头像地址
     */
    fun getAvatarUrl(): Any? =
        when (getConversationType()) {
            1 -> {
                conversation!!.c2cFaceUrl
            }
            2 -> {
                conversation!!.groupFaceUrl
            }
            else -> null
        }

    /**
     * 会话目标的用户ID或群ID
     */
    val targetId: String? get() =
        when (getConversationType()) {
            1 -> {
                conversation!!.c2cUserID
            }
            2 -> {
                conversation!!.groupID
            }
            else -> null
        }

    /**
     * 会话置顶标志
     */
    val isPinned: Boolean get() = conversation?.pinned ?: false

    /**
     * 未读消息数
     */
    val unreadCount: Int get() = conversation?.unreadMessageCount ?: 0

    /**
     * 会话最新一条消息
     */
    val lastMessage: ChatMessage? get() = conversation?.lastMessage

    /**
     * 会话草稿内容
     */
    fun getDraftInfo(): DraftInfo? = conversation?.draftInfo

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (IMConversation::class.java != other?.javaClass) return false

        other as IMConversation

        if (conversation != other.conversation) return false
        // Reading extras here creates the lazy map, so two wrappers without extras compare as
        // equal empty maps.
        if (extras != other.extras) return false

        return true
    }

    override fun hashCode(): Int {
        var result = conversation?.hashCode() ?: 0
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        return "IMConversation(conversation=$conversation)"
    }

    companion object {
        /**
         * A single shared sample type-1 conversation with a "hello" text as its last message.
         * getEmpty returns this same mutable object every time, so any caller that changes it
         * changes it for all callers.
         */
        private val EMPTY = IMConversation().apply {
            this.conversation = Conversation(
                conversationType = 1,
                c2cFaceUrl = "https://img-blog.csdnimg.cn/img_convert/e956ee41828b8c1a68a00e4e8a4df7db.png",
                c2cUserID = "测试",
                lastMessage = ChatMessage().apply {
                    this.dataType = 1
                    this.message = ImMessageData().apply {
                        this.content = MessageInfo.Text("hello")
                        this.timestamp = System.currentTimeMillis()
                    }
                })
        }

        fun getEmpty() = EMPTY
    }
}
