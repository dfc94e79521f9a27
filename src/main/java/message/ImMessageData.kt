/*
 * A plain holder for a message's content, its time and its cloud custom data, each unset by
 * default.
 */
package message

import com.chaodong.im.message.MessageInfo

/**
 * 消息内容与发送时间（毫秒）
 */
class ImMessageData {
    var content: MessageInfo? = null
    var timestamp: Long = 0
    /** The message's cloud custom data (JSON), as sent. */
    var cloudCustomData: String? = null
}
