/*
 * Two extensions that observe a LiveData for exactly one delivery. Each removes its observer
 * before calling onChanged.
 */
package com.bellenix.xunai.function.im.extra

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Delivers the next value (or the current one, if set) once, then stops observing. */
fun <T> LiveData<T>.observeOnce(onChanged: (T) -> Unit) {
    val live = this
    // observeForever has no owner, so if no value ever arrives this observer stays registered.
    live.observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            // Removing first means a value set inside onChanged is not delivered to this observer
            // a second time.
            live.removeObserver(this)
            onChanged(value)
        }
    })
}

/** As observeOnce, bound to owner: nothing is delivered once the owner is destroyed. */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, onChanged: (T) -> Unit) {
    val live = this
    live.observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            live.removeObserver(this)
            onChanged(value)
        }
    })
}
