/*
 * Builds a suspend collector that sets the state true for a non-null message and false for null.
 */
package app.chat

import androidx.compose.runtime.MutableState
import com.bellenix.xunai.function.im.messages.AttentionPopMessage

private fun FollowDialogMessageCollector(
    state: MutableState<Boolean>
): suspend (AttentionPopMessage?) -> Unit {
    return { info -> state.value = info != null }
}
