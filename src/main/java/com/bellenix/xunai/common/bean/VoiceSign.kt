/*
 * Mutable holder of one voice signature; CommonUser.hasVoice looks only at its voiceSrc.
 */
package com.bellenix.xunai.common.bean

/**
 * A user's voice signature: the recording's id and url, its length in ms and its review state.
 */
class VoiceSign {
    var voiceId: String? = null
    var voiceSrc: String? = null
    var voiceDuration: Long = 0
    var reviewStatus: Int = 0
}
