/*
 * A header that shows one centred line of text and changes it as the refresh layout moves through
 * its states.
 */
package com.bellenix.xunai.function.home.view

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/** The pull-down header of the app's lists: a line of text telling the state. */
class RefreshView(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {
    /**
     * Padding is in pixels, so the header's height varies with screen density.
     */
    private val text = TextView(context).apply { gravity = Gravity.CENTER; setPadding(0, 30, 0, 30) }

    init {
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        text.text = "下拉刷新"
    }

    override fun onStateChanged(layout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Only ReleaseToRefresh and Refreshing have their own text. Every other state falls back
        // to the pull-down text.
        text.text = when (newState) {
            RefreshState.ReleaseToRefresh -> "释放刷新"
            RefreshState.Refreshing -> "正在刷新…"
            else -> "下拉刷新"
        }
    }
}
