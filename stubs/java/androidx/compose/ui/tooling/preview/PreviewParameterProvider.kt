// Stands in for androidx.compose.ui.tooling.preview.PreviewParameterProvider (ui-tooling-preview, not served here): the values a preview is shown with.
package androidx.compose.ui.tooling.preview

interface PreviewParameterProvider<T> {
    val values: Sequence<T>
    val count: Int get() = values.count()
}
