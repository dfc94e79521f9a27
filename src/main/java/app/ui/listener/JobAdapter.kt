/*
 * Fills a grid with one centered text cell per string in jobs, reusing recycled TextViews, and
 * gives the cell equal to selectJob the selected state and a purple text color while the rest get
 * dark gray. Callers set jobs and selectJob, then refresh the adapter themselves, because these
 * plain properties do not notify it.
 */
package app.ui.listener

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * The job grid of JobSelectActivity: one cell per job, the selected one highlighted.
 */
class JobAdapter(private val context: Context) : BaseAdapter() {
    var jobs: List<String>? = null
    var selectJob: String? = null

    override fun getCount(): Int = jobs?.size ?: 0

    override fun getItem(position: Int): Any? = jobs?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? TextView ?: TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 14f
            setPadding(0, 24, 0, 24)
        }
        val job = jobs?.get(position)
        view.text = job
        // The null check keeps a null job from matching a null selectJob, so no cell is
        // highlighted before anything is chosen.
        val selected = job != null && job == selectJob
        view.isSelected = selected
        view.setTextColor(if (selected) Color.parseColor("#FF8B76FF") else Color.parseColor("#FF333333"))
        return view
    }
}
