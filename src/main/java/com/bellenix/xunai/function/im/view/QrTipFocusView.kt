/*
 * Paints the mask as two rectangles, one above and one below the clear band, from the view's
 * current height on every draw, so a size change keeps the band in place. The mask listener is an
 * ordinary click listener on the whole view, so a tap inside the clear band reaches it too.
 */
package com.bellenix.xunai.function.im.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * A dim mask over the window that leaves one horizontal band clear (the quick replies to point at);
 * the band is given as fractions of the height. A tap on the mask goes to its listener.
 */
class QrTipFocusView(context: Context) : View(context) {
    private val paint = Paint().apply { color = Color.parseColor("#99000000") }
    /**
     * Fractions of the height, top then bottom. The default 0 to 0 leaves no band, so the whole
     * view is dimmed.
     */
    private var focus: Pair<Float, Float> = 0f to 0f

    fun setOnMaskClickListener(listener: (View) -> Unit) {
        setOnClickListener { listener(it) }
    }

    fun setFocus(focus: Pair<Float, Float>) {
        this.focus = focus
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: with height 1000 and focus 0.6 to 0.8, rows 0..600 and 800..1000 are dimmed and
        // 600..800 stay clear. Fractions are used as given, without clamping.
        val top = height * focus.first
        val bottom = height * focus.second
        canvas.drawRect(0f, 0f, width.toFloat(), top, paint)
        canvas.drawRect(0f, bottom, width.toFloat(), height.toFloat(), paint)
    }
}
