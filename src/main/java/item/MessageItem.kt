/*
 * Wraps a ChatMessage for a Compose chat row and copies its fields into snapshot states, so the
 * row recomposes when they change. The states are read from the relation when the item is made,
 * and again by refresh, which updateRelation and updateState with refresh run. Changing the
 * relation's fields in place shows nothing until one of those runs. Subclasses hook
 * onRelationChanged to follow a new message. Flags live in a plain set outside Compose state, so
 * setting one redraws nothing by itself.
 */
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
    /**
     * Not read from the relation, so refresh leaves it as the owner set it.
     */
    private val showTime = mutableStateOf(false)
    /**
     * Plain ints, not Compose state; FAILED_FLAG is one of them.
     */
    private val flags = HashSet<Int>()
    /** The revoke group the row belongs to (MessageRevokeHelper); null when alone. */
    val tagState = mutableStateOf<String?>(null)
    /** Picked by the user, as a message to revoke. */
    val selectedState = mutableStateOf(false)
    /** What the server's send gate calls the content: 1 text, 2 image, 3 voice, 4 other. */
    val sendTypeState = mutableStateOf(sendTypeOf(relation))
    /** The sender's avatar as the row shows it. */
    val faceUrlState = mutableStateOf(relation.avatar)

    /** The message's cloud custom data (JSON). */
    var customDataJson: String?
        get() = relation.message?.cloudCustomData
        set(value) {
            // With no message data the value is dropped, and the getter keeps returning null.
            relation.message?.cloudCustomData = value
        }

    fun msgId(): MutableState<String> = msgId
    fun targetId(): MutableState<String> = targetId
    fun timestamp(): MutableState<Long> = timestamp
    fun sendStatus(): MutableState<Int> = sendStatus
    fun showTime(): MutableState<Boolean> = showTime
    fun relation(): ChatMessage = relation

    fun updateRelation(msg: ChatMessage) {
        // The hook runs before refresh, so an override of refresh can use what the hook set up.
        relation = msg
        onRelationChanged(msg)
        refresh()
    }

    protected open fun onRelationChanged(relation: ChatMessage) {}

    /** Runs the relation hook for the message the item was made with. */
    protected fun initRelation() {
        // The constructor here does not call the hook; subclasses can call this from their own
        // init, after their fields exist.
        onRelationChanged(relation)
    }

    /** Hook for items that follow outside changes; the plain item follows none. */
    protected fun initListeners() {}

    /** Reads the states again from the relation. */
    protected open fun refresh() {
        msgId.value = relation.msgID
        targetId.value = relation.targetID
        timestamp.value = relation.timestamp
        sendStatus.value = relation.status
        sendTypeState.value = sendTypeOf(relation)
        faceUrlState.value = relation.avatar
    }

    /**
     * Types 1 to 3 keep their number; every other type, such as custom 5 or combined 6, becomes 4.
     */
    private fun sendTypeOf(msg: ChatMessage): Int = when (msg.dataType) {
        1 -> 1
        2 -> 2
        3 -> 3
        else -> 4
    }

    fun updateFlags(flag: Int, set: Boolean) {
        // Adding a flag that is present, or removing one that is absent, changes nothing.
        if (set) flags.add(flag) else flags.remove(flag)
    }

    fun isFlagSet(flag: Int): Boolean = flags.contains(flag)

    /**
     * Same as isFlagSet.
     */
    fun matches(flag: Int): Boolean = isFlagSet(flag)

    /** Whether the server's gate refused the message (it is not offered for resending), and why. */
    fun sendError(): Pair<Boolean, String?> = Pair(isFlagSet(FAILED_FLAG), null)

    /** Sets or clears a state flag; with refresh the shown states are read again from the relation. */
    fun updateState(flag: Int, set: Boolean, refresh: Boolean) {
        updateFlags(flag, set)
        // Without refresh only the flag changes, and the shown states keep their values.
        if (refresh) refresh()
    }

    override fun toString(): String = "MessageItem(${relation})"

    companion object {
        /** The flag a refused or failed send sets (msgfilter.failedFlag). */
        const val FAILED_FLAG = 31
    }
}
