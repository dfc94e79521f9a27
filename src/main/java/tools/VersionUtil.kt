/*
 * Reads the app's own package info and returns the long version code, which includes the major
 * part on platforms that have one.
 */
package tools

import androidx.core.content.pm.PackageInfoCompat
import com.blankj.utilcode.util.Utils

object VersionUtil {
    /** The installed app's version code. */
    @JvmStatic
    fun getVersionCode(): Long {
        val app = Utils.getApp()
        return PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
    }
}
