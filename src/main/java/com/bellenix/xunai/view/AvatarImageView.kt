/*
 * Crops the image to fill the view. setRadius installs an outline provider that rebuilds the
 * rounded rectangle from the view's current width and height each time it is asked, so resizing
 * keeps the corners right. It then turns clipping on so drawing follows that outline.
 */
package com.bellenix.xunai.view

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image cut to a rounded rectangle of the given corner radius (px); it fills its bounds.
 */
class AvatarImageView(context: Context) : AppCompatImageView(context) {
    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setRadius(radius: Float) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
