/*
 * Counts the values a Compose preview parameter provider yields; PreviewValues simply delegates to
 * countValues, which walks the whole sequence.
 */
package app.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

fun PreviewParameterProvider<*>.countValues(): Int = this.values.count()

fun PreviewValues(provider: PreviewParameterProvider<*>): Int = provider.countValues()
