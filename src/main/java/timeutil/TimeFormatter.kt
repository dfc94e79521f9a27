/*
 * Picks a pattern by comparing the date's calendar day with today's in the default time zone, then
 * formats the date in the default locale.
 */
package timeutil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The conversation list's time: today "HH:mm", yesterday "昨天", this year "MM-dd", else "yyyy-MM-dd". */
object TimeFormatter {
    fun format(date: Date): String {
        val day = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        val pattern = when {
            sameDay(day, today) -> "HH:mm"
            // Yesterday is today's calendar moved back one day. Calendar carries the change into
            // the year, so on January 1 a December 31 date still matches. The early return skips
            // formatting.
            sameDay(day, (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }) -> return "昨天"
            // Example: a March 14 date seen in June of the same year gives "03-14". A future date
            // later this year also lands here.
            day.get(Calendar.YEAR) == today.get(Calendar.YEAR) -> "MM-dd"
            else -> "yyyy-MM-dd"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    private fun sameDay(a: Calendar, b: Calendar) =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
