// Stands in for androidx.constraintlayout.compose (ConstraintLayout for Compose, not served here): each child
// is placed by the links its constrainAs block sets (top/bottom/start/end to the parent, another reference or a
// start barrier, with margins; start and end both linked centre it between them) and sized by its width/height
// Dimension (wrapContent: its own size; preferredWrapContent: its own size, at most the space between its links).
package androidx.constraintlayout.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Only wrapContent and preferredWrapContent exist in this stub; the library's Dimension also
 * offers fillToConstraints, fixed values and percentages.
 */
class Dimension private constructor(internal val preferred: Boolean) {
    companion object {
        val wrapContent = Dimension(false)
        val preferredWrapContent = Dimension(true)
    }
}

class HorizontalAnchor internal constructor(internal val ref: ConstrainedLayoutReference, internal val bottom: Boolean)

/** A side (start or end) of a reference, or a start barrier of several. */
class VerticalAnchor internal constructor(internal val refs: List<ConstrainedLayoutReference>, internal val end: Boolean)

class ConstrainedLayoutReference internal constructor(internal val isParent: Boolean = false) {
    internal var block: (ConstrainScope.() -> Unit)? = null
    val top = HorizontalAnchor(this, false)
    val bottom = HorizontalAnchor(this, true)
    val start = VerticalAnchor(listOf(this), false)
    val end = VerticalAnchor(listOf(this), true)
}

private val parentReference = ConstrainedLayoutReference(isParent = true)

class ConstrainedLayoutReferences internal constructor(private val refs: List<ConstrainedLayoutReference>) {
    operator fun component1() = refs[0]
    operator fun component2() = refs[1]
    operator fun component3() = refs[2]
    operator fun component4() = refs[3]
    operator fun component5() = refs[4]
    operator fun component6() = refs[5]
    operator fun component7() = refs[6]
}

class HorizontalAnchorable internal constructor() {
    internal var anchor: HorizontalAnchor? = null
    internal var margin: Dp = 0.dp

    fun linkTo(anchor: HorizontalAnchor, margin: Dp = 0.dp) {
        this.anchor = anchor
        this.margin = margin
    }
}

class VerticalAnchorable internal constructor() {
    internal var anchor: VerticalAnchor? = null
    internal var margin: Dp = 0.dp

    fun linkTo(anchor: VerticalAnchor, margin: Dp = 0.dp) {
        this.anchor = anchor
        this.margin = margin
    }
}

class ConstrainScope internal constructor() {
    val parent: ConstrainedLayoutReference = parentReference
    val top = HorizontalAnchorable()
    val bottom = HorizontalAnchorable()
    val start = VerticalAnchorable()
    val end = VerticalAnchorable()
    var width: Dimension = Dimension.wrapContent
    var height: Dimension = Dimension.wrapContent

    fun linkTo(start: VerticalAnchor, end: VerticalAnchor) {
        this.start.linkTo(start)
        this.end.linkTo(end)
    }
}

class ConstraintLayoutScope internal constructor() {
    /**
     * Always seven fresh references, destructured only up to component7 here; the library's
     * createRefs allows up to sixteen.
     */
    fun createRefs(): ConstrainedLayoutReferences = ConstrainedLayoutReferences(List(7) { ConstrainedLayoutReference() })

    /** The vertical line at the start-most start of elements. */
    fun createStartBarrier(vararg elements: ConstrainedLayoutReference): VerticalAnchor =
        VerticalAnchor(elements.toList(), false)

    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier {
        ref.block = constrainBlock
        return layoutId(ref)
    }
}

@Composable
fun ConstraintLayout(modifier: Modifier = Modifier, content: @Composable ConstraintLayoutScope.() -> Unit) {
    val scope = remember { ConstraintLayoutScope() }
    Layout(content = { scope.content() }, modifier = modifier) { measurables, constraints ->
        Solver(this, measurables, constraints).place()
    }
}

private class Solver(val density: MeasureScope, measurables: List<Measurable>, val constraints: Constraints) {
    private inner class Item(val measurable: Measurable, val ref: ConstrainedLayoutReference?) {
        val scope = ConstrainScope().also { s -> ref?.block?.let { s.it() } }
        var placeable: Placeable? = null
        var x: Int? = null
        var y: Int? = null
        var inX = false
        var inY = false
    }

    private val items = measurables.map { Item(it, it.layoutId as? ConstrainedLayoutReference) }
    private val byRef = items.filter { it.ref != null }.associateBy { it.ref!! }
    private var width: Int? = if (constraints.hasFixedWidth) constraints.maxWidth else null
    private var height: Int? = if (constraints.hasFixedHeight) constraints.maxHeight else null
    private var inWidth = false
    private var inHeight = false

    /**
     * Start is always the left edge here, whatever the layout direction; the library mirrors start
     * and end in right-to-left layouts.
     */
    fun place() = with(density) {
        val w = parentWidth()
        val h = parentHeight()
        items.forEach { x(it); y(it) }
        layout(w, h) { items.forEach { it.placeable!!.place(it.x!!, it.y!!) } }
    }

    private fun px(dp: Dp) = with(density) { dp.roundToPx() }

    private fun linksParent(a: VerticalAnchorable) = a.anchor?.refs?.any { it.isParent } == true
    private fun linksParent(a: HorizontalAnchorable) = a.anchor?.ref?.isParent == true

    /** The parent's width: fixed by the constraints, or the widest child not linked to its end. */
    private fun parentWidth(): Int {
        width?.let { return it }
        if (inWidth) return constraints.minWidth
        inWidth = true
        val content = items.filter { !linksParent(it.scope.end) }.maxOfOrNull { x(it) + measure(it).width } ?: 0
        inWidth = false
        val w = constraints.constrainWidth(content)
        width = w
        return w
    }

    private fun parentHeight(): Int {
        height?.let { return it }
        if (inHeight) return constraints.minHeight
        inHeight = true
        val content = items.filter { !linksParent(it.scope.bottom) }.maxOfOrNull { y(it) + measure(it).height } ?: 0
        inHeight = false
        val h = constraints.constrainHeight(content)
        height = h
        return h
    }

    private fun space(start: VerticalAnchorable, end: VerticalAnchorable, max: Int): Int {
        val s = start.anchor ?: return max
        val e = end.anchor ?: return max
        return (anchorX(e) - px(end.margin) - anchorX(s) - px(start.margin)).coerceAtLeast(0)
    }

    private fun spaceY(top: HorizontalAnchorable, bottom: HorizontalAnchorable, max: Int): Int {
        val t = top.anchor ?: return max
        val b = bottom.anchor ?: return max
        return (anchorY(b) - px(bottom.margin) - anchorY(t) - px(top.margin)).coerceAtLeast(0)
    }

    private fun measure(item: Item): Placeable {
        item.placeable?.let { return it }
        val s = item.scope
        val maxW = if (s.width.preferred) space(s.start, s.end, constraints.maxWidth) else constraints.maxWidth
        val maxH = if (s.height.preferred) spaceY(s.top, s.bottom, constraints.maxHeight) else constraints.maxHeight
        return item.measurable.measure(Constraints(maxWidth = maxW, maxHeight = maxH)).also { item.placeable = it }
    }

    private fun x(item: Item): Int {
        item.x?.let { return it }
        if (item.inX) return 0
        item.inX = true
        val s = item.scope
        val w = measure(item).width
        val start = s.start.anchor?.let { anchorX(it) + px(s.start.margin) }
        val end = s.end.anchor?.let { anchorX(it) - px(s.end.margin) }
        val x = when {
            start != null && end != null -> start + (end - start - w) / 2
            start != null -> start
            end != null -> end - w
            else -> 0
        }
        item.inX = false
        return x.also { item.x = it }
    }

    private fun y(item: Item): Int {
        item.y?.let { return it }
        if (item.inY) return 0
        item.inY = true
        val s = item.scope
        val h = measure(item).height
        val top = s.top.anchor?.let { anchorY(it) + px(s.top.margin) }
        val bottom = s.bottom.anchor?.let { anchorY(it) - px(s.bottom.margin) }
        val y = when {
            top != null && bottom != null -> top + (bottom - top - h) / 2
            top != null -> top
            bottom != null -> bottom - h
            else -> 0
        }
        item.inY = false
        return y.also { item.y = it }
    }

    /** A reference without a child (not shown) sits at 0 with no size. */
    private fun anchorX(anchor: VerticalAnchor): Int = anchor.refs.minOf { ref ->
        when {
            ref.isParent -> if (anchor.end) parentWidth() else 0
            else -> byRef[ref]?.let { x(it) + if (anchor.end) measure(it).width else 0 } ?: 0
        }
    }

    private fun anchorY(anchor: HorizontalAnchor): Int {
        val ref = anchor.ref
        return when {
            ref.isParent -> if (anchor.bottom) parentHeight() else 0
            else -> byRef[ref]?.let { y(it) + if (anchor.bottom) measure(it).height else 0 } ?: 0
        }
    }
}
