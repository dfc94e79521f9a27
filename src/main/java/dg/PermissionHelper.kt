/*
 * Requests one runtime permission through PermissionUtils only when it is not yet granted, so a
 * permission that is already granted brings no prompt.
 */
package dg

import android.content.Context
import com.bellenix.module_base.utils.permission.PermissionUtils

object PermissionHelper {
    /** Asks for permission unless it is already granted. */
    fun requestPermission(context: Context, permission: String) {
        if (!PermissionUtils.isGranted(permission)) {
            PermissionUtils.permission(permission).request()
        }
    }
}
