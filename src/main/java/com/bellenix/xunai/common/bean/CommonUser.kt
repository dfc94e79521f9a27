/*
 * Profile data for one user, with derived checks on top of the raw fields. Gender 1 reads as male,
 * and a null videoShow or voiceSignature counts as none. The two auth flags count only when
 * exactly 1. It is Parcelable, and writeToParcel writes just uid, nickName and avatarSrc, in that
 * order, which any reader of the parcel must follow.
 */
package com.bellenix.xunai.common.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A user as the server describes one on the profile screens (a user space, one's own space).
 */
open class CommonUser : Parcelable {
    var uid: String? = null
    var nickName: String? = null
    var avatarSrc: String? = null
    var signature: String? = null
    var gender: Int = 0
    var age: Int = 0
    var vip: Vip? = null
    var videoShow: VideoShow? = null
    var userWealthLevel: Level? = null
    var badges: List<String>? = null
    var voiceSignature: VoiceSign? = null
    /** 1 when the real-name check has passed. */
    var nameAuth: Int = 0
    /** 1 when the real-person check has passed. */
    var personAuth: Int = 0

    val isMale: Boolean
        get() = gender == 1

    val hasVideo: Boolean
        get() = videoShow?.hasVideo == true

    /**
     * A null signature, a null url and an empty url all give false.
     */
    fun hasVoice(): Boolean = !voiceSignature?.voiceSrc.isNullOrEmpty()

    fun isNameAuth(): Boolean = nameAuth == 1

    fun isPersonAuth(): Boolean = personAuth == 1

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uid)
        out.writeString(nickName)
        out.writeString(avatarSrc)
    }
}
