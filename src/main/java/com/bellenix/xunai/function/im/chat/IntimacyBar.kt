/*
 * Draws one clickable row with three parts: this user's avatar, the intimacy text in pink at 14sp,
 * and the partner's avatar. Each avatar is loaded by RemoteImage into a 28dp circle.
 */
package com.bellenix.xunai.function.im.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.RemoteImage

/** The title as the intimacy between the two: both avatars and the degree between them. */
@Composable
fun IntimacyBar(avatar: String?, targetAvatar: String?, text: String, onClick: () -> Unit) {
    // clickable sits on the Row, so a tap anywhere on the bar, avatars included, calls onClick.
    Row(Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        // The clip to CircleShape makes the square image round; size fixes it at 28dp whatever the
        // source size.
        RemoteImage(avatar, Modifier.size(28.dp).clip(CircleShape))
        // The horizontal padding keeps the text 6dp off each avatar.
        Text(text, Modifier.padding(horizontal = 6.dp), color = Color(0xFFFF7A9A), fontSize = 14.sp)
        RemoteImage(targetAvatar, Modifier.size(28.dp).clip(CircleShape))
    }
}
