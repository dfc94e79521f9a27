/*
 * setViewPager builds one equal-width TextView per adapter page and registers a page listener.
 * From then on, page changes, taps and the style setters all end in select, which selects only the
 * current tab and sets the backgrounds. The setters restyle existing tabs through refresh, so they
 * work before or after the pager is set.
 */
package com.bellenix.xunai.view.tab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

/**
 * A row of tab titles for a ViewPager: one title a page (the adapter's page titles); tapping a
 * title shows its page, and the current page's title is selected (and gets a light background
 * while tab backgrounds are on).
 */
class PagerSlidingTabStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    private val tabs = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var textColors: ColorStateList? = null
    private var textSizeSp = 15f
    private var canSetTabBG = true

    init {
        isHorizontalScrollBarEnabled = false
        // Fill-viewport stretches the tab row to the strip's width, so the weight-1 tabs share it
        // evenly when they fit.
        isFillViewport = true
        addView(tabs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Text colours from a colour-state-list resource (selected / not selected). */
    fun setTextColor(resId: Int) {
        textColors = ContextCompat.getColorStateList(context, resId)
        refresh()
    }

    fun setTextSize(sp: Int) {
        textSizeSp = sp.toFloat()
        refresh()
    }

    fun setCanSetTabBG(can: Boolean) {
        canSetTabBG = can
        refresh()
    }

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        // Old tabs are removed before the adapter check, so a pager without an adapter leaves the
        // strip empty.
        tabs.removeAllViews()
        val adapter = pager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setPadding(24, 0, 24, 0)
            // i is captured per tab, so tapping the third title sets page 2.
            tab.setOnClickListener { pager.currentItem = i }
            tabs.addView(tab, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        refresh()
    }

    private fun refresh() {
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
            // With no colour list set, tabs keep TextView's default colour. A set list picks its
            // colour from the selected state that select sets.
            textColors?.let { tab.setTextColor(it) }
        }
        // Before a pager is set this selects index 0; with no tabs, it touches nothing.
        select(viewPager?.currentItem ?: 0)
    }

    private fun select(position: Int) {
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i)
            tab.isSelected = i == position
            tab.setBackgroundColor(if (canSetTabBG && i == position) Color.parseColor("#FFF3E9FF") else Color.TRANSPARENT)
        }
    }
}
