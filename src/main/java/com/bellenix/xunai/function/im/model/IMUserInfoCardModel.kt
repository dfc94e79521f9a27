/*
 * Profile card model read from the server. nickname and gender are mutable so the chat can fill
 * them in after parsing.
 */
package com.bellenix.xunai.function.im.model

import com.bellenix.xunai.common.bean.VoiceSign

/** The chat partner's profile card. */
class IMUserInfoCardModel(
    val uid: String? = null,
    val avatarSrc: String? = null,
    val signature: String? = null,
    val voiceSignature: VoiceSign? = null,
    val authInfo: AuthInfo? = null,
    val photos: List<String>? = null,
    val age: Int? = null,
    val height: String? = null,
    val job: String? = null,
) {
    class AuthInfo(val isSamePerson: Boolean = false, val isRealName: Boolean = false)

    /** Shown as the chat knows the partner (its user info), not as the card answer names them. */
    var nickname: String? = null
    /**
     * Stays 0 until something sets it.
     */
    var gender: Int = 0

    /**
     * Only checks that voiceSignature is non-null, not what it holds.
     */
    fun hasVoiceSignature(): Boolean = voiceSignature != null
}
