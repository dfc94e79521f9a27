// Stand-in for com.chaodong.im's MessageInfo (the IM kit's message content types): text, image,
// sound, the app's custom content (by object name) and combined elements; ext carries the
// message's cloud custom data.
package com.chaodong.im.message

sealed class MessageInfo {
    var ext: Any? = null

    data class Text(val text: String) : MessageInfo()
    data class Image(val url: String) : MessageInfo()
    data class Sound(val url: String, val duration: Int) : MessageInfo()
    data class Custom(val objectName: String, val msgContent: Any?) : MessageInfo()
    data class Combine(val elements: List<MessageInfo>) : MessageInfo()
}
