/*
 * A two-tab switch: tapping either tab selects it, clears the other and reports index 0 or 1 to
 * the listener. The first tab starts selected, and no listener is notified at that point.
 */
package com.bellenix.xunai.function.square.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bellenix.xunai.databinding.ViewTypeSwitchBinding

class TypeSwitchView
    (context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding: ViewTypeSwitchBinding =
        ViewTypeSwitchBinding.inflate(LayoutInflater.from(context), this, true)
    // There is one listener, and setting it replaces the old one; taps before it is set still
    // change selection.
    private var listener: OnTypeSwitchListener? = null

    init {
        setSelected(0)
        binding.firstTab.setOnClickListener {
            setSelected(0)
            listener?.onTypeSelected(0)
        }
        binding.secondTab.setOnClickListener {
            setSelected(1)
            listener?.onTypeSelected(1)
        }
    }

    // Any index other than 0 or 1 clears both tabs.
    private fun setSelected(index: Int) {
        binding.firstTab.isSelected = index == 0
        binding.secondTab.isSelected = index == 1

    }

    fun setOnTypeSwitchListener(listener: OnTypeSwitchListener) {
        this.listener = listener
    }

    interface OnTypeSwitchListener {
        fun onTypeSelected(index: Int)
    }
}
