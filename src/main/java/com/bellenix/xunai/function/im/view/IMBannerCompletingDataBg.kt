/*
 * Draws a pill-shaped banner background, filled with a two-color vertical gradient under a soft
 * drop shadow. onSizeChanged rebuilds the path and stretches the unit-height gradient to the view
 * height. onDraw only paints that path, so nothing appears until a size change has happened.
 */
package com.bellenix.xunai.function.im.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import util.DensityUtil

/**
 * im banner背景, 带阴影效果
 */
class IMBannerCompletingDataBg @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val startColor = Color.parseColor("#FFFD9A30")
    private val endColor = Color.parseColor("#FFFD4A52")
    private val shadowColor = Color.parseColor("#84FD8439")
    /**
     * Defined over y from 0 to 1 and rescaled by the local matrix in onSizeChanged, so it never
     * needs rebuilding when the height changes. The end color is reached at 90% of the height and
     * held below that.
     */
    private val gradient = LinearGradient(
        0f, 0f, 0f, 1f, intArrayOf(startColor, endColor), floatArrayOf(0f, 0.9f), Shader.TileMode.CLAMP
    )
    private val cornerRadius = DensityUtil.dpToPx(4f).toFloat()
    private val shadowOffset = DensityUtil.dpToPx(2f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.FILL
        // The blur radius reuses cornerRadius, and the shadow is pushed down by shadowOffset.
        setShadowLayer(
            cornerRadius, 0f, shadowOffset, shadowColor
        )
        setShader(gradient)
    }
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Shadow layers on shapes are not drawn by hardware rendering on older Android versions,
        // so the view paints in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        canvas.drawPath(path, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        // The rect is inset by cornerRadius on every side and lifted by shadowOffset to leave room
        // for the downward shadow. A corner of half its height rounds both ends fully: for
        // example, h = 40 and cornerRadius = 8 give a 24px tall rect with corner 12.
        val corner = (h.toFloat() - 2 * cornerRadius) / 2f
        path.addRoundRect(
            RectF(cornerRadius, cornerRadius - shadowOffset, w - cornerRadius, h - cornerRadius - shadowOffset), corner, corner, Path.Direction.CW
        )
        val gradientMatrix = Matrix()
        gradientMatrix.setScale(1f, h.toFloat())
        gradient.setLocalMatrix(gradientMatrix)
    }
}
