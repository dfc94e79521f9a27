/*
 * A speed-match offer model whose isAvailableNow compares the device clock to expireTime.
 */
package com.bellenix.xunai.function.im.messages

/** A speed-match offer: a user to call, valid until expireTime (ms). */
class MatchNotificationMsg(
    val title: String? = null,
    val sub: String? = null,
    val target: Target? = null,
    val expireTime: Long = 0,
) {
    class Target(val uid: String? = null, val avatarSrc: String? = null)

    /**
     * Recomputed on every read; with the default expireTime of 0 it is always false.
     */
    val isAvailableNow: Boolean
        get() = System.currentTimeMillis() < expireTime
}
