/*
 * Shows a dialog that cannot be cancelled, telling the user an account-cancellation request is
 * pending, with a button that sends CancelApplyRequest to withdraw it. The latest dialog is kept
 * in dialog so that dismissDialog can close it and then log out with code 4.
 */
package app.manager

import android.content.Context
import app.dialog.CommonDialog
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.mine.request.CancelApplyRequest
import com.whodm.devkit.schedule.Task
import java.lang.ref.WeakReference
import toast.ToastUtils
import account.AccountManager

/**
 *
 * <pre>
 *     desc   :注销账号请求
 * </pre>
 */
object CancelRequestDialogManager {

    private var dialog: CommonDialog? = null

    fun dismissDialog() {
        dialog?.dismiss()
        AccountManager.getInstance().logout(MyApplication.getInstance(), 4)
    }

    fun showCancelDialog(contextRef: WeakReference<Context>, tips: String?) {
        val newDialog = CommonDialog(contextRef.get())
        dialog = newDialog
        var msg = tips

        // Null or empty tips fall back to the default pending-review message.
        if(msg.isNullOrEmpty()) {
            msg="你已提交注销申请，请等待后台审核"
        }
        newDialog.showTips(msg)
        newDialog.setOkAction("取消申请") {
            Task.create(contextRef.get())
                .after(CancelApplyRequest(0) { success: Boolean, _, respInfo ->
                    if (success) {
                        // A successful withdrawal only closes this dialog and does not log out. On
                        // failure the server message is shown as a toast and the dialog stays
                        // open.
                        newDialog.dismiss()
                    } else {
                        ToastUtils.show(respInfo.msg)
                    }
                }).execute()
        }
        newDialog.setCancelable(false)
        newDialog.show()
    }


}
