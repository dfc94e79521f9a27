// Stands in for androidx.compose.ui.viewinterop.AndroidViewBinding (ui-viewbinding, not served here): shows a
// view binding inflated by factory, through AndroidView, and runs update on the binding at each recomposition.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {},
) {
    // The root sits inside an extra FrameLayout here; the library's AndroidViewBinding shows the
    // binding's root itself.
    AndroidView(
        factory = { context ->
            // The container keeps the binding; the binding's own root keeps its tag.
            val container = FrameLayout(context)
            val binding = factory(LayoutInflater.from(context), container, false)
            container.addView(binding.root)
            container.tag = binding
            container
        },
        modifier = modifier,
        update = { container ->
            @Suppress("UNCHECKED_CAST")
            (container.tag as T).update()
        },
    )
}
