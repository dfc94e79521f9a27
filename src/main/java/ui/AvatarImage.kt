/*
 * Delegates straight to RemoteImage with the same url and modifier, adding no size or shape of its
 * own.
 */
package ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import chat.RemoteImage

/** A user's avatar (the default one until it is loaded). */
@Composable
fun AvatarImage(url: String?, modifier: Modifier = Modifier) {
    RemoteImage(url, modifier)
}
