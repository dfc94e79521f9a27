/*
 * Compose pieces drawn under a partner's chat message for reply rewards: a pill-shaped text with
 * the points or the answered state, and a small dot while a reward is pending.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The reply-reward parts of a partner's message. */
object ChatRelationUI {
    /**
     * The points of replying to the message: earned once answered (isShow), otherwise what a reply
     * earns before effectiveTime (ms) and after it.
     */
    @Composable
    fun RewardTip(isShow: Boolean, effectiveTime: Long, beforeReplyScore: Int, afterReplyScore: Int) {
        // Compared with the device clock while composing. Reading the clock does not schedule a
        // recomposition, so the score switches only at the next one. Example: effectiveTime 5000
        // with the clock at 4000 shows beforeReplyScore; with the clock at 6000 it shows
        // afterReplyScore.
        val inTime = System.currentTimeMillis() < effectiveTime
        val score = if (inTime) beforeReplyScore else afterReplyScore
        // When isShow is true the score is still computed but not shown.
        Text(
            if (isShow) "已回复" else "回复可得${score}积分",
            Modifier.padding(top = 4.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFFFF0F3))
                .padding(horizontal = 8.dp, vertical = 2.dp),
            color = Color(0xFFFF5B8A),
            fontSize = 11.sp,
        )
    }

    /** A dot while a reward waits for the reply. */
    @Composable
    fun StatusBlock(isRunning: Boolean) {
        // Returning early emits nothing, so the dot takes no space when no reward is running.
        if (!isRunning) return
        Box(Modifier.padding(4.dp).size(6.dp).clip(CircleShape).background(Color(0xFFFF5B5B)))
    }
}
