package com.bellenix.xunai.common.bean

/** A user's show video: its cover and source. */
data class VideoShow(var hasVideo: Boolean = false, var cover: String? = null, var src: String? = null)
