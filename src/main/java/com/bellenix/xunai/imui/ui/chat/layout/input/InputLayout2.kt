/*
 * Inflates its own child layout in init and wires the send and voice buttons. The host then
 * supplies the send and permission callbacks, a list of more-actions and the chat. Chat and
 * actions may arrive in either order: setChatInfo pushes the chat to actions already set, and
 * setMoreActions pushes any stored chat to the new ones. Each action also learns when its icon
 * enters or leaves the window, and it receives its tag and index on a tap.
 */
package com.bellenix.xunai.imui.ui.chat.layout.input

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bellenix.xunai.imui.R
import com.bellenix.xunai.imui.ui.chat.layout.inputmore.InputMoreAction

/**
 * The chat input: a text line with voice and send buttons, and under it the row of more-actions
 * (one icon per InputMoreAction, in the order given).
 */
class InputLayout2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val input: EditText
    private val sendButton: Button
    private val voiceButton: Button
    private val actionsRow: LinearLayout
    /**
     * Replaced whole by setMoreActions. It starts empty, so a setChatInfo call before any actions
     * reaches none.
     */
    private var actions: List<InputMoreAction> = emptyList()
    private var chatInfo: ChatInputInfo? = null
    private var onSend: ((String) -> Unit)? = null
    private var permissionDescCallback: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.imui_input_layout, this)
        input = requireViewById<EditText>(R.id.imui_chat_input)
        sendButton = requireViewById<Button>(R.id.imui_chat_send)
        voiceButton = requireViewById<Button>(R.id.imui_chat_voice)
        actionsRow = requireViewById<LinearLayout>(R.id.imui_chat_actions)
        sendButton.setOnClickListener {
            val text = input.text.toString()
            // Empty text is not sent, but whitespace-only text is, since nothing is trimmed. The
            // field is cleared even when no send listener is set.
            if (text.isNotEmpty()) {
                onSend?.invoke(text)
                input.setText("")
            }
        }
        // This handler never records anything itself; with the permission granted, the click does
        // nothing in this class.
        voiceButton.setOnClickListener {
            // Voice needs the microphone: without the permission the host explains and asks first.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionDescCallback?.invoke()
            }
        }
    }

    fun setOnSendListener(listener: (String) -> Unit) {
        onSend = listener
    }

    fun setChatInfo(chatInfo: ChatInputInfo) {
        this.chatInfo = chatInfo
        // Actions already installed get the new chat at once.
        actions.forEach { it.setChatInfo(chatInfo) }
    }

    fun setMoreActions(list: List<InputMoreAction>) {
        // Old icons are removed first, so a second call replaces the row instead of adding to it.
        actionsRow.removeAllViews()
        actions = list
        list.forEachIndexed { index, action ->
            val icon = ImageView(context)
            icon.setImageResource(action.iconResId)
            // 40 dp in pixels: at density 3.0 each icon is 120 px tall. Width 0 with weight 1
            // splits the row evenly, so each of 4 actions takes a quarter.
            val size = (40 * resources.displayMetrics.density).toInt()
            actionsRow.addView(icon, LayoutParams(0, size, 1f))
            // The tag is the action's runtime class simple name, and onAction receives it as its
            // first argument. Two actions of the same class share a tag and differ only by index.
            icon.tag = action.javaClass.simpleName
            icon.setOnClickListener { action.onAction(icon.tag as String, index) }
            icon.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = action.onViewAttached(v)
                override fun onViewDetachedFromWindow(v: View) = action.onViewDetached(v)
            })
            // A chat set earlier is pushed to each new action, which covers setChatInfo having
            // come first.
            chatInfo?.let { action.setChatInfo(it) }
        }
        // An empty list hides the row entirely instead of leaving blank space.
        actionsRow.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Text entry and both buttons follow the flag; the more-action icons are left as they are.
     */
    fun setInputEnabled(enabled: Boolean) {
        input.isEnabled = enabled
        sendButton.isEnabled = enabled
        voiceButton.isEnabled = enabled
    }

    fun setShowPermissionDescDialogCallback(callback: () -> Unit) {
        permissionDescCallback = callback
    }

    fun hideSoftInput() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token of this view's window picks which window's keyboard to hide; clearing focus
        // then leaves the field unfocused.
        imm.hideSoftInputFromWindow(windowToken, 0)
        input.clearFocus()
    }

    fun onPause() {
        // Pausing the host only hides the keyboard; text and callbacks are kept.
        hideSoftInput()
    }
}
