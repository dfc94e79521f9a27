/*
 * Checks whether a chat partner can carry reply rewards, and sets or clears a row's pending-reward
 * flag.
 */
package reward

import dimens.DimenUtils
import item.MessageItem

/**
 * Rewards for replying (accost, cupid, red packet) shown on a partner's messages: official accounts
 * carry none, and a message answered in time keeps no pending reward state.
 */
object ReplyRewardHelper {
    /** The row flag of a reward still waiting for a reply. */
    private const val PENDING_REWARD = 40

    /**
     * Blank ids and official accounts are refused.
     */
    fun isValidId(uid: String): Boolean = uid.isNotBlank() && !DimenUtils.isOfficialAccount(uid)

    /** Sets (a reward) or clears (null) the pending reward of the row. */
    fun setStateValue(message: MessageItem, reward: Any?) {
        // Only whether reward is null matters; its value is never read.
        message.updateFlags(PENDING_REWARD, reward != null)
    }
}
