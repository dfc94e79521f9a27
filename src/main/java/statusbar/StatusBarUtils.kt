/*
 * Looks up the platform's status_bar_height dimension by name and converts it to pixels for the
 * current display.
 */
package statusbar

import android.content.res.Resources

object StatusBarUtils {
    /** The system status bar's height in pixels (0 when the system names none). */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no such resource exists.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
