/*
 * Lays out a top bar from three children with layout ids navigation, actions and title; each must
 * be present, or first throws. Navigation sits at the start edge and actions at the end edge, both
 * at full constraints, while the title is measured in the leftover width and centred across the
 * whole width, all at the top.
 */
package app.chat

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints

private object TopBarMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val navPlaceable = measurables.first { it.layoutId == "navigation" }.measure(constraints)
        val actionPlaceable = measurables.first { it.layoutId == "actions" }.measure(constraints)

        // E.g. a 360 px width with 48 px navigation and 96 px actions leaves the title at most 216
        // px; wider sides clamp it to 0.
        val titleMaxWidth = (constraints.maxWidth - navPlaceable.width - actionPlaceable.width)
            .coerceAtLeast(0)
        val titlePlaceable = measurables.first { it.layoutId == "title" }
            .measure(constraints.copy(maxWidth = titleMaxWidth))

        val height = constraints.maxHeight
        val width = constraints.maxWidth
        return layout(width, height) {
            navPlaceable.placeRelative(0, 0)
            actionPlaceable.placeRelative(width - actionPlaceable.measuredWidth, 0)
            titlePlaceable.placeRelative((width - titlePlaceable.measuredWidth) / 2, 0)
        }
    }
}
