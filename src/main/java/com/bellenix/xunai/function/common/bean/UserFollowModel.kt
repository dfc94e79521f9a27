package com.bellenix.xunai.function.common.bean

/** The server's answer to a follow or unfollow. */
class UserFollowModel
