/*
 * Server model of an open chat. Its yes/no fields are 0/1 ints, read through allowLoveHouse,
 * allowPic and the isTrue and isFollowed helpers. The intimacy fields are var so that
 * updatePartial can fold a later partial answer into the first full one without replacing the
 * object.
 */
package com.bellenix.xunai.function.im.model

/**
 * The open chat's two sides as the server sees them: this user (uid) and the partner (target*),
 * their relation (flags as 0/1), locks, the top bar and the intimacy ("honey") polled every
 * honeyInterval seconds.
 */
data class IMUserInfoModel(
    val uid: String? = null,
    val targetUid: String? = null,
    val targetNickName: String? = null,
    val avatarSrc: String? = null,
    val targetAvatarSrc: String? = null,
    var honeyNum: String? = null,
    var honeySrc: String? = null,
    var honeyInterval: Int = 60,
    val isFollowing: Int = 0,
    val isPinned: Int = 0,
    val isMuted: Int = 0,
    val isBlocking: Int = 0,
    val isBlocked: Int = 0,
    val isCancelled: Int = 0,
    val isTargetCancelled: Int = 0,
    val isAccountLocked: Int = 0,
    val isTargetAccountLocked: Int = 0,
    val isChatLocked: Int = 0,
    val isTargetChatLocked: Int = 0,
    val topStyle: Int = 0,
    val topBarAction: String? = null,
    val topTips: String? = null,
    val bubbleTips: String? = null,
    val targetWechat: String? = null,
    val wxiconDisplayStatus: Int = 0,
    val wxRuleUrl: String? = null,
    val targetVideoShowSrc: String? = null,
    val loveHouseStatus: Int = 0,
    val targetNumForUnlockloveRoom: Int = 0,
    val targetGender: Int = 0,
    val remarkname: String? = null,
    /** 1 when this user may send pictures in the chat. */
    val picStatus: Int = 0,
) {
    /**
     * Only 1 means allowed; 0, 2 or any other value reads as not allowed.
     */
    fun allowLoveHouse(): Boolean = loveHouseStatus == 1

    /**
     * Same rule as allowLoveHouse: only 1 allows pictures.
     */
    fun allowPic(): Boolean = picStatus == 1

    /** A later poll carries only the intimacy; it replaces what it holds. */
    fun updatePartial(other: IMUserInfoModel?) {
        // A null poll result leaves every field as it was.
        other ?: return
        // A null honeyNum or honeySrc in the poll keeps the old value, e.g. an old "12" with a
        // null in the poll stays "12".
        other.honeyNum?.let { honeyNum = it }
        other.honeySrc?.let { honeySrc = it }
        // honeyInterval is always copied, so a poll that leaves it out brings back the default 60.
        honeyInterval = other.honeyInterval
    }

    companion object {
        /**
         * Both helpers take a nullable Int, so a missing flag reads as false.
         */
        @JvmStatic
        fun isTrue(flag: Int?): Boolean = flag == 1

        /**
         * The same test as isTrue: only 1 counts.
         */
        @JvmStatic
        fun isFollowed(flag: Int?): Boolean = flag == 1
    }
}
