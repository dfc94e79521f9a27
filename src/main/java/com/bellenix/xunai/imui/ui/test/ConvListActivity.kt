/*
 * Lists conversations from ConvViewModel in a LinearLayout. It rebuilds every row from
 * imui_item_conv whenever the view state changes, and asks for the first page on creation. Each
 * row shows the display name and, when it is text, the last message. A tap opens ChatActivity with
 * a ChatInputInfo built from the target id and display name, passed in the "param" extra.
 */
package com.bellenix.xunai.imui.ui.test

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bellenix.xunai.imui.R
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.bellenix.xunai.imui.ui.conv.ConvViewModel
import com.chaodong.im.message.MessageInfo
import kotlinx.coroutines.launch

/**
 * The plainest conversation list: each conversation's name and last message; a tap opens the chat.
 */
class ConvListActivity : AppCompatActivity() {
    private lateinit var viewModel: ConvViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.imui_activity_conv_list)
        viewModel = ViewModelProvider(this).get(ConvViewModel::class.java)
        val list = requireViewById<LinearLayout>(R.id.imui_conv_list)
        lifecycleScope.launch {
            viewModel.viewState.collect { state ->
                list.removeAllViews()
                state.conversations.forEach { item ->
                    val conversation = item.conversation
                    // Inflated against list for its layout params; the row is added by hand below.
                    val row = LayoutInflater.from(this@ConvListActivity).inflate(R.layout.imui_item_conv, list, false)
                    row.requireViewById<TextView>(R.id.imui_conv_name).text = conversation.getDisplayName()
                    row.requireViewById<TextView>(R.id.imui_conv_text).text =
                        (conversation.lastMessage?.message?.content as? MessageInfo.Text)?.text ?: ""
                    row.setOnClickListener {
                        // A conversation without a target id ignores taps.
                        val target = item.targetId ?: return@setOnClickListener
                        startActivity(Intent(this@ConvListActivity, ChatActivity::class.java)
                            .putExtra("param", ChatInputInfo(target, conversation.getDisplayName())))
                    }
                    list.addView(row)
                }
            }
        }
        // Loading starts after the collector is launched, so the first result reaches the list.
        viewModel.loadMoreConversation(true)
    }
}
