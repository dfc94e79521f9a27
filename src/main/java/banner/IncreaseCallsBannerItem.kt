/*
 * A banner item of type 2 that shows one full-width, centered line of text. The view is built on
 * the first createView call, and later calls return that same instance.
 */
package banner

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Banner type 2: a line that invites the user to take more calls. */
class IncreaseCallsBannerItem : BannerItem {
    private var view: TextView? = null

    override fun getType(): Int = 2

    override fun createView(context: Context, container: ViewGroup): View {
        return view ?: TextView(context).apply {
            text = "开启视频接听，获得更多来电"
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 24)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view = this
        }
    }

    /**
     * The text never changes after creation, so update has no work.
     */
    override fun update() {
    }
}
