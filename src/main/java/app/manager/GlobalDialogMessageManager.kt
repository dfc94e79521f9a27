/*
 * Shows award or VIP dialogs on the current top activity when a matching message object arrives.
 * showAwardDialog picks a dialog from the object's type, and startTask defers it until the
 * activity is at least STARTED. startTask uses the activity's lifecycleScope, so the wait ends
 * when the activity is destroyed.
 */
package app.manager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.dialog.TipsDialog
import com.njct.tcthl.R
import com.bellenix.module_base.view.ActivityStackManager
import com.bellenix.xunai.function.charge.bean.ChargeGoldAward
import com.bellenix.xunai.function.charge.dialog.ChargeGoldAwardDialog
import com.bellenix.xunai.function.charge.dialog.VipLoginAwardDialog
import com.bellenix.xunai.function.im.messages.extension.ChargeVipSuccess
import com.bellenix.xunai.function.im.messages.extension.VipLoginAward
import kotlinx.coroutines.launch

object GlobalDialogMessageManager {

    private fun showVipSuccessDialog(success:ChargeVipSuccess,activity: FragmentActivity){
        val tipsDialog = TipsDialog(activity)
        tipsDialog.showTitle(success.title,16)
        tipsDialog.setContentHtml(success.content)
        // Neither the back key nor a tap outside closes it, so only the button does.
        tipsDialog.setCancelable(false)
        tipsDialog.setCanceledOnTouchOutside(false)
        tipsDialog.setOkActionRes(R.string.str_iknown) {
            tipsDialog.dismiss()
        }
        tipsDialog.show()
    }
    private fun startTask(activity: FragmentActivity?,callback: () -> Unit) {
        activity?.lifecycleScope?.launch {

            // repeatOnLifecycle reruns its block each time the activity re-enters STARTED, and
            // this flag limits each startTask call to one showing of the dialog.
            var shown = false
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            if(!shown){
                callback.invoke()
                shown = true
                }
            }

        }
    }

    fun showAwardDialog(any: Any?) {
        // When there is no top activity, or it is not a FragmentActivity, the message is dropped,
        // and so is an object of none of the three types.
        val activity = ActivityStackManager.getInstance().getTopActivity() as? FragmentActivity
        if(activity!=null) {
            if (any is ChargeGoldAward) {
                startTask(activity) {
                    ChargeGoldAwardDialog.show(any,activity)
                }
            }

            if(any is VipLoginAward){
                startTask(activity) {
                    VipLoginAwardDialog.show(any,activity)
                }
            }

            if(any is ChargeVipSuccess){
                startTask(activity){
                    showVipSuccessDialog(any,activity)
                }
            }
        }

    }

}
