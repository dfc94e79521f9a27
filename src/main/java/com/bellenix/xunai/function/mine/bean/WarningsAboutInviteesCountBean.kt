package com.bellenix.xunai.function.mine.bean

/** How many new warnings (complaints, punishments) about the user's invitees wait unread, as of updateTime. */
data class WarningsAboutInviteesCountBean(val count: Int = 0, val updateTime: Long = 0)
