// Stand-in for com.chaodong.im's MessageInfo (the IM kit's message content types); only the text content is used so far.
package com.chaodong.im.message

sealed class MessageInfo {
    data class Text(val text: String) : MessageInfo()
}
