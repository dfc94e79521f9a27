/*
 * Builds a bottom dialog entirely in code. Callers fill the item list through addItem or the set
 * methods before showing it. onCreateView then turns each item into a fixed-height, centred row
 * and adds a cancel row last. onStart pins the window to the bottom edge at full width. A tap
 * dismisses the dialog first and then calls the item's onClick with this fragment, so the item can
 * reach the fragment or its host.
 */
package com.bellenix.xunai.view

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.njct.tcthl.R

/**
 * A menu of actions at the bottom of the screen, one row an item and a cancel row; a tap on an
 * item closes the menu and runs it.
 */
class ActionMenu : DialogFragment() {

    interface MenuItem {
        fun getTitle(): String
        fun onClick(dialog: DialogFragment)
        fun applyStyle(view: TextView) {}
        /** A destructive item is shown in red. */
        fun isDestructive(): Boolean = false
    }

    /**
     * Callback adds nothing to MenuItem; setCallback clears the list and makes the given callback
     * the menu's only item.
     */
    interface Callback : MenuItem

    private val items = mutableListOf<MenuItem>()

    fun addItem(item: MenuItem) {
        items.add(item)
    }

    fun setMenuItem(item: MenuItem) {
        items.clear()
        items.add(item)
    }

    fun setMenuItems(vararg menuItems: MenuItem) {
        items.clear()
        items.addAll(menuItems)
    }

    fun setCallback(callback: Callback) = setMenuItem(callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // The items are the caller's objects: a menu restored without them has nothing to show.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // 50dp converted to pixels, so at density 2.0 every row, the cancel row included, is 100
        // px tall.
        val height = (50 * context.resources.displayMetrics.density).toInt()
        fun row(title: String, onTap: () -> Unit): TextView = TextView(context).apply {
            text = title
            textSize = 16f
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#333333"))
            setOnClickListener { onTap() }
            root.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        }
        for (item in items) {
            row(item.getTitle()) {
                // Dismissal is requested before onClick runs, so an item that opens another dialog
                // or screen does so after this menu has been asked to close.
                dismissAllowingStateLoss()
                item.onClick(this)
            }.also {
                if (item.isDestructive()) it.setTextColor(Color.RED)
                // applyStyle runs after the destructive red is applied, so an item can still
                // override that colour or any other text setting.
                item.applyStyle(it)
            }
        }
        row(getString(R.string.cancel)) { dismissAllowingStateLoss() }
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
