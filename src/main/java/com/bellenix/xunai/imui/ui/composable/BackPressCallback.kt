/*
 * Forwards system back presses to whatever lambda the State holds at that moment, starting
 * disabled.
 */
package com.bellenix.xunai.imui.ui.composable

import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.State

class BackPressCallback : OnBackPressedCallback(false) {
    lateinit var currentOnBack: State<() -> Unit>
    override fun handleOnBackPressed() {
        currentOnBack.value()
    }
}
