/*
 * Keeps the unread call count as observable LiveData, starting at 0.
 */
package com.bellenix.xunai.function.avcall.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Missed calls not yet seen in the call log. */
class CallUnReadNumViewModel : ViewModel() {
    val unreadCount = MutableLiveData(0)
}
