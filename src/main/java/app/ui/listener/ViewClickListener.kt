package app.ui.listener

import android.view.View

/** 通用的 View 点击事件监听器 */
interface ViewClickListener {
    /**
     * View 点击的回调事件
     * @param v 点击的 view
     */
    fun onClick(v: View?)
}
