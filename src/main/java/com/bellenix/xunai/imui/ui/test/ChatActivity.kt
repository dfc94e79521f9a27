package com.bellenix.xunai.imui.ui.test

import android.os.Bundle
import android.text.format.DateFormat
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bellenix.xunai.imui.R
import com.bellenix.xunai.imui.ui.chat.ChatViewModel
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.chaodong.im.message.MessageInfo
import item.MessageItem
import kotlinx.coroutines.launch
import message.MessageFactory

/**
 * The plainest chat page: the history of one conversation (oldest at the top, time labels where
 * the view model sets them), a button for older pages and an input that sends text.
 */
open class ChatActivity : AppCompatActivity() {
    protected lateinit var viewModel: ChatViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val chatInfo = intent.getSerializableExtra("param") as? ChatInputInfo
        if (chatInfo == null) {
            finish()
            return
        }
        setContentView(R.layout.imui_activity_chat)
        initData(chatInfo)
        initView(chatInfo)
    }

    protected open fun createViewModel(chatInfo: ChatInputInfo): ChatViewModel =
        ViewModelProvider(this, ChatViewModel.ViewModelFactory(chatInfo.id)).get(ChatViewModel::class.java)

    protected open fun initData(chatInfo: ChatInputInfo) {
        viewModel = createViewModel(chatInfo)
    }

    protected open fun initView(chatInfo: ChatInputInfo) {
        title = chatInfo.targetName ?: chatInfo.id
        val list = requireViewById<LinearLayout>(R.id.imui_chat_list)
        val input = requireViewById<EditText>(R.id.imui_chat_input)
        requireViewById<Button>(R.id.imui_chat_more).setOnClickListener { viewModel.loadMoreMessage() }
        requireViewById<Button>(R.id.imui_chat_send).setOnClickListener {
            val text = input.text.toString()
            if (text.isNotEmpty()) {
                val message = MessageFactory.getInstance().createTextMessage(chatInfo.id, text)
                viewModel.sendMessage(this, MessageItem(message), true)
                input.setText("")
            }
        }
        lifecycleScope.launch {
            viewModel.viewState.collect { state ->
                list.removeAllViews()
                state.list.asReversed().forEach { list.addView(row(it)) }
            }
        }
        viewModel.loadMoreMessage()
    }

    private fun row(item: MessageItem): TextView {
        val message = item.relation()
        val text = (message.message?.content as? MessageInfo.Text)?.text ?: ""
        val time = if (item.showTime().value) DateFormat.format("MM-dd HH:mm", item.timestamp().value).toString() + "\n" else ""
        val who = if (message.isSelf) "我" else message.targetID
        return TextView(this).apply { this.text = "$time$who: $text" }
    }

    override fun onDestroy() {
        if (isFinishing && this::viewModel.isInitialized) viewModel.release()
        super.onDestroy()
    }
}
