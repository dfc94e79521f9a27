package com.bellenix.xunai.function.module.photowall.bean

/** One photo of a user's photo wall; isVerified once the review has passed. */
data class PhotoWallBean(var photo_url: String? = null, var isVerified: Boolean = false)
