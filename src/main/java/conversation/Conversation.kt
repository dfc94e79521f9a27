package conversation

import message.ChatMessage

/**
 * 单个会话实体类
 */
data class Conversation(
    /**
     * 会话类型，单聊C2C、群聊GROUP
     *
     * constant = 1      单聊
     * constant = 2      群聊
     */
    var conversationType: Int = 0,
    /**
     * 目标用户userID
     */
    var c2cUserID: String? = null,
    /**
     * 目标用户昵称
     */
    var c2cNickname: String? = null,
    /**
     * 目标用户备注名称
     */
    var c2cRemark: String? = null,
    /**
     * 目标用户头像地址
     */
    var c2cFaceUrl: Any? = null,
    /**
     * 历史会话已读消息Seq
     */
    var c2cReadTimestamp: Long = 0,
    /**
     * 在线消息，消息回执
     */
    var c2cReceiptTimestamp: Long = 0,
    /**
     * 群ID
     */
    var groupID: String? = null,
    /**
     * 群名称
     */
    var groupName: String? = null,
    /**
     * 群类型
     */
    var groupType: String? = null,
    /**
     * 群头像地址
     */
    var groupFaceUrl: String? = null,
    /**
     * 服务器会话Seq
     */
    var groupLastSequence: Long = 0,
    /**
     * 本地会话Seq
     */
    var groupReadSequence: Long = 0,
    /**
     * 已读消息撤回
     *
     * 消息的最新一次撤回时间
     */
    var groupRevokeTimestamp: Long = 0,
    /**
     * 会话接收消息消息
     */
    var groupMessageReceiveOption:Int =0,
    /**
     * 用户的消息接收选项
     */
    var userMessageReceiveOption: Int = 0,
    /**
     * 会话排序时间戳
     */
    var orderKey: Long = 0,
    /**
     * 会话未读消息数
     */
    var unreadMessageCount: Int = 0,
    /**
     * 会话最后一条消息
     */
    var lastMessage: ChatMessage? = null,
    /**
     * 会话草稿信息
     */
    var draftInfo: DraftInfo? = null,
    /**
     * 会话置顶标志
     */
    var pinned: Boolean = false
)
