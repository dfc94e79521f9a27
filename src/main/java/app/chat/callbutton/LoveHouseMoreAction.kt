/*
 * Adds a love-house button to the chat input panel. When the view model says the feature is
 * allowed it follows the user info's topBarAction link; otherwise it shows a tips dialog built
 * from the current user info and chat info.
 */
package app.chat.callbutton

import androidx.appcompat.app.AppCompatActivity
import com.njct.tcthl.R
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.imui.ui.chat.layout.inputmore.InputMoreAction
import deeplink.DeepLinkRouter

class LoveHouseMoreAction(
    private val activity: AppCompatActivity,
    private val viewModel: AppChatViewModel
) : InputMoreAction() {
    private var tipsDialog: LoveHouseTipsDialog? = null

    init {
        setIconResId(R.drawable.ic_im_input_action_love_house)
    }

    override fun onAction(tag: String, position: Int) {
        super.onAction(tag, position)
        if (!viewModel.userInfo.value.allowLoveHouse()) {
            // Any earlier dialog is dismissed and a fresh one built on every tap so it reflects
            // the latest model and chatInfo.
            tipsDialog?.dismiss()
            tipsDialog = LoveHouseTipsDialog(activity, viewModel.userInfo.value, chatInfo)
            tipsDialog!!.show()
            return
        }
        DeepLinkRouter.dispatchUrl(activity, viewModel.userInfo.value.topBarAction)
    }
}
