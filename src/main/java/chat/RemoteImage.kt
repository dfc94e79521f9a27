/*
 * Shows url in a center-cropped ImageView loaded through coil, falling back to the default avatar
 * when url is null or empty.
 */
package chat

import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import coil.Coil
import coil.request.ImageRequest
import com.njct.tcthl.R

/** A picture from url (the default avatar until it is loaded). */
@Composable
fun RemoteImage(url: String?, modifier: Modifier = Modifier) {
    AndroidView(
        factory = { ctx -> ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP } },
        modifier = modifier,
        update = { view ->
            view.setImageResource(R.drawable.ic_default_avatar)
            if (!url.isNullOrEmpty()) {
                // The default avatar set just before this stays when url is null or empty, and it
                // replaces any earlier picture while the new one loads.
                Coil.imageLoader(view.context).enqueue(ImageRequest.Builder(view.context).data(url).target(view).build())
            }
        },
    )
}
