/*
 * A footer that shows one centred line of text, switched by the refresh layout's state callbacks.
 */
package com.bellenix.xunai.function.home.view

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/** The pull-up footer of the app's lists: a line of text telling the state. */
class LoadMoreView(context: Context) : SimpleComponent(context, null, 0), RefreshFooter {
    /**
     * Padding is in pixels, so the footer's height varies with screen density.
     */
    private val text = TextView(context).apply { gravity = Gravity.CENTER; setPadding(0, 30, 0, 30) }
    /**
     * Once set, the no-more text wins: state changes are ignored until setNoMoreData(false)
     * restores the idle text.
     */
    private var noMore = false

    init {
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        text.text = "上拉加载更多"
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        noMore = noMoreData
        text.text = if (noMore) "没有更多了" else "上拉加载更多"
        return true
    }

    override fun onStateChanged(layout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMore) return
        // Every state but Loading shows the idle pull-up text.
        text.text = if (newState == RefreshState.Loading) "正在加载…" else "上拉加载更多"
    }
}
