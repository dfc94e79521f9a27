/*
 * Attaches card views to the content root of the activity that ActivityStackManager reports as
 * current. cards maps each tag to its view, and removals maps each tag to the pending Runnable
 * that takes the view away. Each show or update schedules a removal through scheduleRemoval, which
 * cancels any earlier one for the same tag. Views are touched here and in the removals, which run
 * on the main handler, so calls belong on the main thread.
 */
package com.bellenix.module_base.view

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Floating cards at the top of the screen in front, one per tag, each removed after its time. */
object FloatCardManager {
    private val handler = Handler(Looper.getMainLooper())
    private val cards = HashMap<String, View>()
    private val removals = HashMap<String, Runnable>()

    fun find(tag: String): View? = cards[tag]

    /** Shows view on the current activity for durationMs; nothing when no activity is in front. */
    fun show(view: View, tag: String, durationMs: Long) {
        val activity: Activity = ActivityStackManager.getInstance().currentActivity() ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Each card spans the full width, wraps its height and sits at the top.
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        cards[tag] = view
        scheduleRemoval(tag, durationMs)
    }

    /** Puts view in the place of the card shown under tag and gives it durationMs again. */
    fun update(tag: String, view: View, durationMs: Long) {
        val old = cards[tag]
        val parent = old?.parent as? ViewGroup
        // Falls back to show when nothing is kept under the tag or the kept view is no longer
        // attached.
        if (old == null || parent == null) {
            show(view, tag, durationMs)
            return
        }
        val index = parent.indexOfChild(old)
        parent.removeView(old)
        // Reuses the old index and layout params, so the new view takes the old one's place and
        // stacking order.
        parent.addView(view, index, old.layoutParams)
        cards[tag] = view
        scheduleRemoval(tag, durationMs)
    }

    private fun scheduleRemoval(tag: String, durationMs: Long) {
        // Cancelling the pending removal restarts the timer. For example, a card shown for 3000 ms
        // and updated at 2000 ms with another 3000 ms is removed at 5000 ms, not at 3000 ms.
        removals.remove(tag)?.let { handler.removeCallbacks(it) }
        val removal = Runnable {
            removals.remove(tag)
            cards.remove(tag)?.let { (it.parent as? ViewGroup)?.removeView(it) }
        }
        removals[tag] = removal
        handler.postDelayed(removal, durationMs)
    }
}
