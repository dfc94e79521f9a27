/*
 * A Room entity with one row per peer, keyed by targetUid. The fields declared in the class body
 * are the columns the migrations add, and the defaults there match the Kotlin defaults here.
 */
package com.bellenix.xunai.function.im.storage.user

import androidx.room.Entity
import androidx.room.PrimaryKey

/** What this account keeps locally about one peer. */
@Entity(tableName = "imuserdata")
data class IMUserData(
    @PrimaryKey var targetUid: String,
    var broadcast: Boolean,
    var addFavorite: Boolean,
    var language: String,
) {
    /** A greeting came in: the first reply sends the quick-reply report. */
    var quickReplyRemaining: Boolean = false
    /** Nothing has been received from the peer yet. */
    var neverReceive: Boolean = true
    /** No image has been received from the peer yet. */
    var neverReceiveImage: Boolean = true
    /** This account has never replied to the peer. */
    var neverReply: Boolean = true
    /**
     * Starts false; Migration3_4 gives existing rows 0 for this column.
     */
    var greeted: Boolean = false
    /** The day (yyyy-MM-dd) the love-house tip last showed. */
    var showLoveHouseTipsDate: String? = null
    /** The day (yyyy-MM-dd) the call float window was last closed. */
    var closeCallFloatwinTime: String? = null
}
