/*
 * A focusable popup that closes on outside touches, filled from the location-tips layout.
 * showLeftOf measures the content if it has no width yet. It then shows the popup as a drop-down
 * with right gravity, shifted left by the content's width plus 1 dp, plus any extra xoff.
 */
package velrotix

import util.DensityUtil
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.njct.tcthl.R

/** The user space's tip that the user shows their location, shown left of the view tapped. */
class LocationTipsPopup(context: Context) : PopupWindow() {
    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        isFocusable = true
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true

        contentView = LayoutInflater.from(context).inflate(R.layout.user_space_window_loc_tips, null, false)
    }

    fun showLeftOf(v: View, xoff: Int = 0) {
        // measuredWidth stays 0 until the content is measured; measuring unspecified gives its
        // natural size.
        if (contentView.measuredWidth == 0) {
            contentView.measure(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
            )
        }
        // Example: content 120 px wide at density 3 gives an offset of -120 - 3 = -123 before xoff
        // is added.
        showAsDropDown(v, -contentView.measuredWidth - DensityUtil.dp2px(1f) + xoff, 0, Gravity.RIGHT)
    }
}
