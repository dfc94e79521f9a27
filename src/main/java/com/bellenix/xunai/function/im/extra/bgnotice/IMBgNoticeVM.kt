/*
 * A single process-wide LiveData flag; it holds no value until something posts one.
 */
package com.bellenix.xunai.function.im.extra.bgnotice

import androidx.lifecycle.MutableLiveData

/** Whether a message came while the app was in the background. */
object IMBgNoticeVM {
    val showNotice = MutableLiveData<Boolean>()
}
