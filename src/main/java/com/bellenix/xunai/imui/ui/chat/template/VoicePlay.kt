/*
 * A Kotlin object, so there is one instance for the whole process. It holds the single voice clip
 * being played: its message id and its MediaPlayer. stop releases the player and clears both,
 * after which isPlaying is false for every id.
 */
package com.bellenix.xunai.imui.ui.chat.template

import android.media.MediaPlayer
import com.chaodong.im.message.MessageInfo

/**
 * The one voice message playing on the chat page, if any: the id of its message and its player.
 */
object VoicePlay {
    private var playingMsgId: String? = null
    private var player: MediaPlayer? = null

    fun stop() {
        player?.release()
        player = null
        playingMsgId = null
    }

    fun isPlaying(msgId: String): Boolean = playingMsgId == msgId
}

/** Whether this voice content is the one playing now, for the message msgId. */
fun MessageInfo.isPlaying(msgId: String): Boolean = VoicePlay.isPlaying(msgId)
