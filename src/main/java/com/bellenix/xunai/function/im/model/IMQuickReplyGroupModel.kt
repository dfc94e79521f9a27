package com.bellenix.xunai.function.im.model

/** A group of quick replies. */
class IMQuickReplyGroupModel(val groupId: Int = 0, val groupName: String = "")
