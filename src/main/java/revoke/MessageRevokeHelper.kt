/*
 * Decides which of the user's messages may still be revoked, and groups neighbouring messages
 * through each MessageItem's tagState.
 */
package revoke

import dimens.DimenUtils
import item.MessageItem

/**
 * Groups of own messages that can still be revoked. Messages sent close together form a group
 * named by the tag of the newest one; a message alone has no tag.
 */
object MessageRevokeHelper {
    /** How long after sending a message can be revoked. */
    private const val REVOKE_WINDOW_MS = 2 * 60 * 1000L
    /** Messages sent within this time of each other join one group. */
    private const val MERGE_WINDOW_MS = 60 * 1000L

    /** Official accounts take no revokes. */
    fun isEnabled(chatId: String): Boolean = !DimenUtils.isOfficialAccount(chatId)

    /**
     * A message must be the user's own, have a sendStatus value of 2 and be under two minutes old.
     * Sent at time t, it stays revocable until t + 119999 ms.
     */
    fun isRevocable(item: MessageItem): Boolean =
        item.relation().isSelf && item.sendStatus().value == 2 &&
            System.currentTimeMillis() - item.timestamp().value < REVOKE_WINDOW_MS

    /**
     * Both messages must be on the same side and at most 60 s apart in either order, inclusive.
     * merge does not check this itself, so callers must call canMerge first.
     */
    fun canMerge(item: MessageItem, into: MessageItem): Boolean =
        item.relation().isSelf == into.relation().isSelf &&
            Math.abs(into.timestamp().value - item.timestamp().value) <= MERGE_WINDOW_MS

    /** item joins the group of into, which is named after into when it had none. */
    fun merge(item: MessageItem, into: MessageItem) {
        val tag = into.tagState.value ?: into.msgId().value
        into.tagState.value = tag
        item.tagState.value = tag
    }

    /**
     * The member whose msgId names the group is its head; so is any message with no tag.
     */
    fun isGroupHead(item: MessageItem): Boolean = item.tagState.value.let { it == null || it == item.msgId().value }

    /** A message alone is its group's head and tail. */
    fun isGroupTail(item: MessageItem): Boolean = item.tagState.value == null
}
