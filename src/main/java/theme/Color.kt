package theme

import androidx.compose.ui.graphics.Color

/** Secondary text (hints, profile details). */
val TextSecondary = Color(0xFF999999)
