/*
 * Draws a pill with fixed text: a box of the given size, clipped to rounded corners, filled pink
 * and clickable, with the label centred in white. The clip comes before the background and
 * clickable modifiers, so both the fill and the press indication follow the rounded shape.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit

/** The pink "+关注" pill of a profile card. */
@Composable
fun FollowButton(fontSize: TextUnit, size: DpSize, cornerRadius: Dp, onClick: () -> Unit) {
    Box(
        Modifier.size(size).clip(RoundedCornerShape(cornerRadius)).background(Color(0xFFFF5E83)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text("+关注", color = Color.White, fontSize = fontSize)
    }
}
