/*
 * Passes a notice text, which may be null, to ToastUtils.show; @JvmStatic lets Java call it as a
 * static method.
 */
package notice

import toast.ToastUtils

/** Short notices to the user. */
object NoticeUtils {
    @JvmStatic
    fun show(msg: String?) = ToastUtils.show(msg)
}
