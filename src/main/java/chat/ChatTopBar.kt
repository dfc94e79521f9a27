/*
 * Lays out a 48dp dark row with three parts. A back arrow shows the unread count when it is above
 * zero and calls onClick. The start slot fills the remaining width, and the end slot sits at the
 * right, sized to its content.
 */
package chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The chat's top bar: back (with the unread count of all other chats), the title part (start) and the
 * actions (end).
 */
@Composable
fun ChatTopBar(
    unreadCount: Int,
    onClick: () -> Unit,
    start: @Composable () -> Unit,
    end: @Composable () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().height(48.dp).background(Color(0xFF1F1F2E)).padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            if (unreadCount > 0) "‹ $unreadCount" else "‹",
            Modifier.clickable(onClick = onClick).padding(end = 12.dp),
            color = Color.White,
            fontSize = 18.sp,
        )
        // The weight gives start all the width left after the back text and end, which keeps end
        // pinned to the right edge.
        Box(Modifier.weight(1f)) { start() }
        Row(verticalAlignment = Alignment.CenterVertically) { end() }
    }
}
