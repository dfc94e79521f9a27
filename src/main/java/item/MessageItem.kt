package item

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import message.ChatMessage

/**
 * One row of the chat list: a ChatMessage (its relation) and the states the row shows.
 */
open class MessageItem(private var relation: ChatMessage) {
    private val msgId = mutableStateOf(relation.msgID)
    private val targetId = mutableStateOf(relation.targetID)
    private val timestamp = mutableStateOf(relation.timestamp)
    private val sendStatus = mutableStateOf(relation.status)
    private val showTime = mutableStateOf(false)
    private val flags = HashSet<Int>()

    fun msgId(): MutableState<String> = msgId
    fun targetId(): MutableState<String> = targetId
    fun timestamp(): MutableState<Long> = timestamp
    fun sendStatus(): MutableState<Int> = sendStatus
    fun showTime(): MutableState<Boolean> = showTime
    fun relation(): ChatMessage = relation

    fun updateRelation(msg: ChatMessage) {
        relation = msg
        onRelationChanged(msg)
        refresh()
    }

    protected open fun onRelationChanged(relation: ChatMessage) {}

    /** Reads the states again from the relation. */
    protected open fun refresh() {
        msgId.value = relation.msgID
        targetId.value = relation.targetID
        timestamp.value = relation.timestamp
        sendStatus.value = relation.status
    }

    fun updateFlags(flag: Int, set: Boolean) {
        if (set) flags.add(flag) else flags.remove(flag)
    }

    fun isFlagSet(flag: Int): Boolean = flags.contains(flag)

    override fun toString(): String = "MessageItem(${relation})"

    companion object
}
