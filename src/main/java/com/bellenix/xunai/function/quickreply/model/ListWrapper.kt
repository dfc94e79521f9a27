package com.bellenix.xunai.function.quickreply.model

import androidx.annotation.Keep

/** A list the server answers under the "list" key. */
@Keep
class ListWrapper<T>(val list: List<T>? = null)
