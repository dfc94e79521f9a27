/*
 * Shows a dark, rounded bar with a prompt and a pink button while flow holds a message, and
 * nothing while it holds null. collectAsState recomposes the bar whenever flow changes, so writing
 * null into flow from anywhere hides it. A tap on the button clears flow first and then runs
 * onClick.
 */
package chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bellenix.xunai.function.im.messages.AttentionPopMessage
import kotlinx.coroutines.flow.MutableStateFlow

/** Offers following the partner while flow holds a message; a tap follows and closes the offer. */
@Composable
fun AttentionPopBar(flow: MutableStateFlow<AttentionPopMessage?>, onClick: () -> Unit) {
    // Returning early emits no UI, but the flow is still collected, so a later message brings the
    // bar back.
    flow.collectAsState().value ?: return
    Row(
        Modifier.fillMaxWidth().padding(12.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xCC000000))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("聊得不错，关注一下TA吧", Modifier.weight(1f), color = Color.White, fontSize = 13.sp)
        Text(
            "关注",
            Modifier.clip(RoundedCornerShape(12.dp)).background(Color(0xFFFF7A9A)).clickable {
                // The flow is cleared before onClick runs, so the bar is gone on the next
                // recomposition whatever onClick does.
                flow.value = null
                onClick()
            }.padding(horizontal = 12.dp, vertical = 4.dp),
            color = Color.White,
            fontSize = 13.sp,
        )
    }
}
