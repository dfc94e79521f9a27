/*
 * A banner contract whose getType must equal the factory key that builds the banner.
 */
package banner

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface BannerItem {

    fun getType(): Int

    fun createView(context: Context, container: ViewGroup): View

    fun update()
}
