/*
 * Wraps one 16sp TextView in a LinearLayout and restyles it inside setSelected. A tab layout that
 * calls setSelected on this view therefore recolours the title.
 */
package com.bellenix.xunai.view.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A tab title: dark and bold when selected, grey otherwise.
 */
class CommSTab(context: Context) : LinearLayout(context) {
    private val titleView = TextView(context).apply { textSize = 16f }

    init {
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Called during init so a new tab starts grey and at normal weight.
        setSelected(false)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        titleView.setTextColor(if (selected) Color.parseColor("#FF333333") else Color.parseColor("#FF999999"))
        titleView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
