/*
 * Shows an InfoDialogMessage as a CommonDialog with up to two buttons, each opening its action URL
 * through DeepLinkRouter. Only one dialog is tracked at a time: a showing dialog is dismissed
 * before the next is built, and a button click clears the reference. Two or more actions fill the
 * cancel and ok buttons from the first two entries; one action fills only the ok button; none
 * leaves the buttons unset.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import app.dialog.CommonDialog
import com.bellenix.module_base.view.ActivityStackManager
import com.bellenix.xunai.base.LocationPermissionActivity
import com.bellenix.xunai.base.MainActivity
import com.bellenix.xunai.function.im.messages.Action
import com.bellenix.xunai.function.im.messages.InfoDialogMessage
import com.bellenix.xunai.function.teenager.DelegateActivity
import deeplink.DeepLinkRouter

/**
 * 信息弹窗展示器
 *
 */
object InfoDialogPresenter {
    @SuppressLint("StaticFieldLeak")
    private var currentDialog: CommonDialog? = null

    fun show(response: InfoDialogMessage) {

        val activity: Activity


        if (currentDialog != null && currentDialog!!.isShowing) {
            // 如果当前弹出框正在显示，则直接把它关闭
            currentDialog?.dismiss()
        }

        // When the top activity is DelegateActivity or LocationPermissionActivity, the dialog is
        // attached to the MainActivity found in the activity stack instead.
        currentDialog = if (ActivityStackManager.getInstance().currentActivity() is DelegateActivity || ActivityStackManager.getInstance()
                .currentActivity() is LocationPermissionActivity
        ) {
            activity = ActivityStackManager.getInstance().getActivity(MainActivity::class.java.name)
            CommonDialog(activity)
        } else {
            CommonDialog(ActivityStackManager.getInstance().currentActivity())
        }
        // The click handlers get this local copy, so they act on their own dialog even after
        // currentDialog is replaced or cleared.
        val dialog = currentDialog!!

        currentDialog!!.setTitle(response.title)
        currentDialog!!.setContentText(response.message)
        currentDialog!!.setCanceledOnTouchOutside(false)
        val actions = response.actions

        if (actions != null && actions.size > 0) {
            // Actions beyond the second are ignored.
            if (actions.size > 1) {
                // 按钮1
                currentDialog!!.setCancelAction(actions[0].title) { v ->
                    onActionOneClick(
                        actions,
                        dialog,
                        v
                    )
                }
                // 按钮2
                currentDialog!!.setOkAction(actions[1].title) { v ->
                    onActionTwoClick(
                        dialog,
                        actions,
                        v
                    )
                }
            } else {
                // 单个按钮
                currentDialog!!.setOkAction(actions[0].title) { v ->
                    onSingleActionClick(
                        dialog,
                        actions,
                        v
                    )
                }
            }
        }
        currentDialog?.show()

    }

    private fun onActionOneClick(actions: ArrayList<Action>, dialog: CommonDialog, view: View?) {
        val action = actions[0].action
        // With a null action, the first button neither opens a link nor clears currentDialog.
        if (action != null) {
            DeepLinkRouter.dispatchUrl(
                dialog.context, action
            )
            currentDialog = null
        }
    }

    private fun onActionTwoClick(dialog: CommonDialog, actions: ArrayList<Action>, view: View?) {
        DeepLinkRouter.dispatchUrl(
            dialog.context, actions[1].action
        )
        // Clearing currentDialog means the next show call will not try to dismiss this dialog.
        currentDialog = null
    }

    private fun onSingleActionClick(dialog: CommonDialog, actions: ArrayList<Action>, view: View?) {
        DeepLinkRouter.dispatchUrl(
            dialog.context, actions[0].action
        )
        currentDialog = null
    }
}
