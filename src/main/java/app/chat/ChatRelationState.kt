/*
 * Mirrors the item's mute, pin and follow flags into Compose state. Every refresh runs the base
 * refresh and then re-reads all three flags.
 */
package app.chat

import androidx.compose.runtime.mutableStateOf
import item.MessageItem
import message.ChatMessage
import relation.followKey
import relation.muteKey
import relation.pinKey

class ChatRelationState(msg: ChatMessage) : MessageItem(msg) {
    private val muteState = mutableStateOf(false)
    private val pinState = mutableStateOf(false)
    val followState = mutableStateOf(false)
    var pendingName: String? = null

    override fun onRelationChanged(relation: ChatMessage) {
        // Cleared before the base handler runs on each relation change.
        pendingName = null
        super.onRelationChanged(relation)
    }

    override fun refresh() {
        super.refresh()
        refreshStates()
    }

    /**
     * Placed after the state fields so they are initialised when refresh writes to them;
     * initRelation and initListeners run only after that first refresh.
     */
    init {
        refresh()
        initRelation()
        initListeners()
    }

    private fun refreshStates() {
        muteState.value = isFlagSet(MessageItem.muteKey())
        pinState.value = isFlagSet(MessageItem.pinKey())
        followState.value = isFlagSet(MessageItem.followKey())
    }
}
