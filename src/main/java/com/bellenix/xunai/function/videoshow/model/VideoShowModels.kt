/*
 * VideoShowItem and its nested VideoShow are Serializable because a list of items is passed as an
 * intent extra, and Java serialization needs every field's type to be serializable too.
 */
package com.bellenix.xunai.function.videoshow.model

import java.io.Serializable

/** The current user's own video show: its cover, its video and its review status (0 none, 1 in review, 2 shown). */
class VideoShowInfo(var coverSrc: String?, var videoSrc: String?, var status: Int)

/** A user's video show in the list. */
class VideoShowItem(
    var uid: String? = null,
    var nickName: String? = null,
    var isOnline: Boolean = false,
    var videoShow: VideoShow? = null,
) : Serializable {
    class VideoShow(var callSrc: String? = null, var callImgSrc: String? = null) : Serializable
}

/**
 * One page of items with the cursor for the next request; isLastPage marks the end.
 */
class VideoShowPage(
    var list: List<VideoShowItem>? = null,
    var nextPage: String? = null,
    var isLastPage: Boolean = false,
)
