package com.bellenix.xunai.function.quickreply.model

import androidx.annotation.Keep

/** Whether another group may be added now; tips says why not. */
@Keep
data class QuickReplyAddCheckModel(
    val isRestricted: Boolean = false,
    val tips: String? = null
)
