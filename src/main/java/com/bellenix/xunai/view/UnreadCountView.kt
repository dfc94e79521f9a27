/*
 * urc_text is a property over the TextView's own text. Setting it replaces the shown text, and
 * reading it converts the current text to a String.
 */
package com.bellenix.xunai.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The unread-count badge of a conversation row: urc_text is the count it shows. */
class UnreadCountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var urc_text: String?
        get() = text?.toString()
        set(value) {
            text = value
        }
}
