/*
 * Default click handler for notice cards, used as a plain function value: type 0 opens a chat with
 * the notice's target, and every other type is ignored.
 */
package com.bellenix.xunai.function.im.view

import android.content.Context
import chat.ChatLauncher

internal class ClickRouter(private val context: Context) : (MessageNoticeCard.NoticeData) -> Unit {
    override fun invoke(data: MessageNoticeCard.NoticeData) {
        showDetail(data)
    }

    private fun showDetail(data: MessageNoticeCard.NoticeData) {
        when (data.type) {
            0 -> ChatLauncher.startChat(context, data.targetId, data.title, data.avatar)

            else -> {}
        }
    }
}
