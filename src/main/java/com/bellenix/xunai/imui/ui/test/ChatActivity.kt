/*
 * Base chat screen. onCreate takes the ChatInputInfo, preset with startChatWith or read from the
 * "param" extra, inflates ActivityChatBinding, and then calls initData, initView and
 * initInputLayout in that order; each is open for subclasses. initData creates a ChatViewModel
 * keyed by the chat id. initView collects its viewState and rebuilds the whole message list on
 * every emission. The input sends text through onSelfSentMessage to the view model. Each row is a
 * plain TextView, or, when isSupportedMessage accepts the item, a ComposeView drawn by the
 * MessageTop/Content/Bottom hooks.
 */
package com.bellenix.xunai.imui.ui.test

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bellenix.xunai.imui.R
import com.bellenix.xunai.imui.databinding.ActivityChatBinding
import com.bellenix.xunai.imui.ui.chat.ChatViewModel
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.bellenix.xunai.imui.ui.chat.layout.input.InputLayout2
import com.bellenix.xunai.imui.ui.chat.template.VoicePlay
import com.chaodong.im.message.MessageInfo
import item.MessageItem
import kotlinx.coroutines.launch
import message.ChatMessage
import message.MessageFactory
import messageui.MessageUIRegister

/**
 * The plainest chat page: the history of one conversation (oldest at the top, time labels where
 * the view model sets them), a button for older pages and an input that sends text. Subclasses
 * draw the messages they support (isSupportedMessage) with MessageTop/Content/Bottom and add
 * actions to the input.
 */
open class ChatActivity : AppCompatActivity() {
    protected lateinit var viewModel: ChatViewModel
    private var chatInfo: ChatInputInfo? = null
    private var binding: ActivityChatBinding? = null

    /** The UIs that draw message contents of the types registered here. */
    val messageUIs = MessageUIRegister()

    /**
     * True only while resumed, so a started but paused page counts as not visible.
     */
    val isVisible: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A chat set through startChatWith wins over the intent extra. With neither, the page
        // finishes at once and no setup runs.
        val chatInfo = this.chatInfo ?: intent.getSerializableExtra("param") as? ChatInputInfo
        if (chatInfo == null) {
            finish()
            return
        }
        this.chatInfo = chatInfo
        val binding = ActivityChatBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        // The order matters: initView reads viewModel, which initData has to create first.
        initData(chatInfo)
        initView(chatInfo)
        initInputLayout(binding.inputLayout, chatInfo)
    }

    fun chatBinding(): ActivityChatBinding? = binding

    fun currentChatInfo(): ChatInputInfo? = chatInfo

    /**
     * Null before initData, so callers need not touch the lateinit field.
     */
    fun currentViewModel(): ChatViewModel? = if (this::viewModel.isInitialized) viewModel else null

    /** Makes chatInfo the chat of this page; before onCreate it is the chat the page opens with. */
    fun startChatWith(chatInfo: ChatInputInfo) {
        this.chatInfo = chatInfo
    }

    protected open fun createViewModel(chatInfo: ChatInputInfo): ChatViewModel =
        ViewModelProvider(this, ChatViewModel.ViewModelFactory(chatInfo.id)).get(ChatViewModel::class.java)

    protected open fun initData(chatInfo: ChatInputInfo) {
        // Keeps a view model that a subclass already assigned instead of replacing it.
        if (!this::viewModel.isInitialized) viewModel = createViewModel(chatInfo)
    }

    protected open fun initView(chatInfo: ChatInputInfo) {
        // With no name, the title falls back to the id.
        title = chatInfo.targetName ?: chatInfo.id
        val list = requireViewById<LinearLayout>(R.id.imui_chat_list)
        requireViewById<View>(R.id.imui_chat_more).setOnClickListener { viewModel.loadMoreMessage() }
        lifecycleScope.launch {
            // Every state clears and re-adds all rows. state.list is reversed before adding, so
            // [c, b, a] shows a, b, c from the top down.
            viewModel.viewState.collect { state ->
                list.removeAllViews()
                state.list.asReversed().forEach { list.addView(row(it)) }
            }
        }
        // Requests the first page the same way as older ones; the collector launched above picks
        // up the result.
        viewModel.loadMoreMessage()
    }

    protected open fun initInputLayout(layout: InputLayout2, chatInfo: ChatInputInfo) {
        layout.setChatInfo(chatInfo)
        layout.setOnSendListener { text ->
            val id = currentChatInfo()?.id ?: return@setOnSendListener
            onSelfSentMessage(MessageFactory.getInstance().createTextMessage(id, text))
        }
    }

    /** Sends a message the user made on this page (text, pictures). */
    fun onSelfSentMessage(message: ChatMessage) {
        // Goes through the view model, so this works only after initData has run.
        viewModel.sendMessage(this, MessageItem(message), true)
    }

    fun stopVoicePlay() {
        VoicePlay.stop()
    }

    /**
     * A message may use up to 70% of the screen width; on a screen 1080 px wide that is 756 px.
     */
    open fun messageMaxWidth(): Float = resources.displayMetrics.widthPixels * 0.7f

    /**
     * Defaults to false, so this class draws every message as plain text.
     */
    open fun isSupportedMessage(message: MessageItem): Boolean = false

    open fun onMessageExposed(message: MessageItem) {}

    open fun onMessageClicked(message: MessageItem, info: MessageInfo?) {}

    open fun onMessageLongClicked(message: MessageItem, info: MessageInfo?) {}

    /** True when the page handles a tap itself, before onMessageClicked. */
    open fun interceptMessage(message: MessageItem, info: MessageInfo?): Boolean = false

    @Composable
    open fun MessageTop(message: MessageItem, info: MessageInfo?) {}

    @Composable
    open fun MessageContent(message: MessageItem) {
        // A registered UI draws the item when Draw returns true; otherwise the plain text is
        // shown.
        if (!messageUIs.Draw(message, messageMaxWidth())) Text(textOf(message))
    }

    @Composable
    open fun MessageBottom(message: MessageItem, info: MessageInfo?) {}

    private fun textOf(item: MessageItem): String =
        (item.relation().message?.content as? MessageInfo.Text)?.text ?: ""

    private fun row(item: MessageItem): View {
        val message = item.relation()
        val info = message.message?.content
        // The time prefix appears only when the item's showTime value is true, formatted as
        // month-day hour:minute on a line of its own.
        val time = if (item.showTime().value) DateFormat.format("MM-dd HH:mm", item.timestamp().value).toString() + "\n" else ""
        // Own messages are labelled 我; others show the partner's target id.
        val who = if (message.isSelf) "我" else message.targetID
        val view: View = if (isSupportedMessage(item)) {
            ComposeView(this).apply {
                setContent {
                    Column {
                        MessageTop(item, info)
                        MessageContent(item)
                        MessageBottom(item, info)
                    }
                }
            }
        } else {
            TextView(this).apply { this.text = "$time$who: ${textOf(item)}" }
        }
        // interceptMessage runs first, and onMessageClicked runs only when it returns false.
        view.setOnClickListener {
            if (!interceptMessage(item, info)) onMessageClicked(item, info)
        }
        view.setOnLongClickListener {
            onMessageLongClicked(item, info)
            // Returning true consumes the long press, so no click follows it.
            true
        }
        // Runs for every row built, so an item is reported as exposed again each time the list is
        // rebuilt.
        onMessageExposed(item)
        return view
    }

    override fun onDestroy() {
        // Only a real finish releases the view model; a configuration change keeps it for the new
        // instance.
        if (isFinishing && this::viewModel.isInitialized) viewModel.release()
        super.onDestroy()
    }
}
