/*
 * Builds an AlertDialog around NumberPicker wheels. Their range comes from the arguments that
 * newInstance stores, and their starting values come from the string passed to show. Every wheel
 * change recomputes the month's last day and reports to both listeners. Confirm, cancel,
 * back-press and an outside tap also report to both. The tip, listeners and start date live only
 * in fields, not in the arguments, so they must be set before show.
 */
package com.bellenix.xunai.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.Calendar

/**
 * Picks a date between the years now + fromYears and now + toYears: year, month and (unless
 * showDay is false) day wheels, an optional tip above them, confirm and cancel.
 */
class DatePickerDialogFragment : DialogFragment() {

    interface OnDateChangedListener {
        fun onCancel()
        fun onScroll(year: Int, month: Int, day: Int)
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    interface OnDateSelectListener {
        fun onConfirm(year: Int, month: Int, dayOfMonth: Int)
        fun onDateChanged(year: Int, month: Int, dayOfMonth: Int)
        fun onCancel()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(fromYears: Int, toYears: Int, showDay: Boolean = true) = DatePickerDialogFragment().apply {
            // Years are offsets from the current year. from = -80 and to = -18 give a year wheel
            // that runs from 80 years back to 18 years back.
            arguments = bundleOf("from" to fromYears, "to" to toYears, "day" to showDay)
        }
    }

    private var tip: String? = null
    private var listener: OnDateChangedListener? = null
    private var selectListener: OnDateSelectListener? = null
    private var initialDate = ""
    private lateinit var year: NumberPicker
    private lateinit var month: NumberPicker
    private lateinit var day: NumberPicker

    fun setTip(tip: String?) {
        this.tip = tip
    }

    fun setListener(listener: OnDateChangedListener) {
        this.listener = listener
    }

    fun setOnDateSelectListener(listener: OnDateSelectListener) {
        selectListener = listener
    }

    /** Shows the picker at [date] ("yyyy-M" or "yyyy-M-d"; empty: the last year of the range). */
    fun show(manager: FragmentManager, tag: String?, date: String) {
        initialDate = date
        show(manager, tag)
    }

    fun showPicker(manager: FragmentManager, tag: String?, date: String) = show(manager, tag, date)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        // Each dash-separated part that parses as an integer is kept in order. An empty string
        // gives no parts, so every wheel falls back to its maximum in wheel.
        val parts = initialDate.split("-").mapNotNull { it.toIntOrNull() }
        year = wheel(thisYear + args.getInt("from"), thisYear + args.getInt("to"), parts.getOrNull(0))
        month = wheel(1, 12, parts.getOrNull(1))
        // The day wheel is built and reported to the listeners even when showDay keeps it out of
        // the layout; hidden, it keeps its starting value.
        day = wheel(1, 31, parts.getOrNull(2))
        val wheels = LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER
            addView(year)
            addView(month)
            if (args.getBoolean("day")) addView(day)
        }
        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            tip?.let { addView(TextView(context).apply { text = it; gravity = Gravity.CENTER }) }
            addView(wheels)
        }
        // Wheel months run 1 to 12 and Calendar months run 0 to 11, hence month.value - 1. Picking
        // February of a leap year sets the day maximum to 29, and NumberPicker pulls a current day
        // of 31 down to that new maximum.
        val changed = NumberPicker.OnValueChangeListener { _, _, _ ->
            day.maxValue = Calendar.getInstance().apply { set(year.value, month.value - 1, 1) }
                .getActualMaximum(Calendar.DAY_OF_MONTH)
            listener?.onScroll(year.value, month.value, day.value)
            selectListener?.onDateChanged(year.value, month.value, day.value)
        }
        // All three wheels share one listener, so turning any of them, the day wheel included,
        // reports the full date to both listeners.
        listOf(year, month, day).forEach { it.setOnValueChangedListener(changed) }
        return AlertDialog.Builder(requireContext())
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.onDateSelected(year.value, month.value, day.value)
                selectListener?.onConfirm(year.value, month.value, day.value)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                listener?.onCancel()
                selectListener?.onCancel()
            }
            .create()
    }

    /**
     * Covers cancelling by back-press or an outside tap. The negative button only dismisses the
     * dialog, so it notifies the listeners in its own handler.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
        selectListener?.onCancel()
    }

    private fun wheel(min: Int, max: Int, value: Int?) = NumberPicker(requireContext()).apply {
        minValue = min
        maxValue = max
        // A missing start value starts at max, and out-of-range values are clamped. No year part
        // starts at the range's last year, and a month of 13 becomes 12.
        this.value = (value ?: max).coerceIn(min, max)
    }
}
