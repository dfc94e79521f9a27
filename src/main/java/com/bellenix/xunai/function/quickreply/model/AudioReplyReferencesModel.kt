package com.bellenix.xunai.function.quickreply.model

import androidx.annotation.Keep

/** A reference text to read aloud when recording an audio reply. */
@Keep
data class AudioReplyReferencesModel(val content: String? = null)
