/*
 * One row of the home lists as parsed from the server: ads is filled for ad rows, the user fields
 * for user rows.
 */
package com.bellenix.xunai.function.home.request

import com.bellenix.xunai.common.bean.VoiceSign
import com.bellenix.xunai.function.ad.Ad

/**
 * A row of the home lists: type 1 is a row of ads, any other type a user.
 */
data class HomeItemBean(
    var type: Int = 0,
    var uid: String? = null,
    var nickName: String? = null,
    var avatarSrc: String? = null,
    var vip: Vip? = null,
    var gender: Int = 0,
    var age: Int = 0,
    var job: String? = null,
    var height: Int = 0,
    var signature: String? = null,
    var voiceSignature: VoiceSign? = null,
    var isPersonAuth: Boolean = false,
    /** 1 online, 2 busy (in a call); anything else offline */
    var status: Int = 0,
    /** not 0 once the current user has accosted this user */
    var isAccosted: Int = 0,
    var hasVideo: Boolean = false,
    var videoShow: VideoShow? = null,
    var ads: List<Ad>? = null,
) {
    data class Vip(var isVip: Int = 0)

    data class VideoShow(var src: String? = null)

    /**
     * Appends cm to the raw height, so 175 gives 175cm and an unset height gives 0cm.
     */
    fun heightStr(): String = "${height}cm"

    /**
     * True only when a voice signature exists and its source is neither null nor empty.
     */
    fun hasVoice(): Boolean = !voiceSignature?.voiceSrc.isNullOrEmpty()
}
