package com.bellenix.xunai.function.common.bean

/** The server's answer to a follow or unfollow: type 0 followed, 1 unfollowed. */
class UserFollowModel(val type: Int = 0)
