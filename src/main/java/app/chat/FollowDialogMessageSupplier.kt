/*
 * Returns a lambda that reads the state's current value on each call.
 */
package app.chat

import androidx.compose.runtime.State
import com.bellenix.xunai.function.im.messages.AttentionPopMessage

private fun FollowDialogMessageSupplier(state: State<AttentionPopMessage?>): () -> AttentionPopMessage? =
    { state.value }
