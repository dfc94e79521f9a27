/*
 * Adds a gift button to the chat input's "more" panel that opens the gift dialog for the chat
 * partner. A UserInfo built from the current chat info is cached here, rebuilt each time
 * setChatInfo runs, and onAction opens the dialog only when that cache is non-null.
 */
package app.chat.callbutton

import androidx.appcompat.app.AppCompatActivity
import com.njct.tcthl.R
import com.bellenix.xunai.function.account.bean.UserInfo
import com.bellenix.xunai.function.gift.GiftsDialogFragment
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.bellenix.xunai.imui.ui.chat.layout.inputmore.InputMoreAction

class GiftMoreAction(private val activity: AppCompatActivity) : InputMoreAction() {

    private var userInfo: UserInfo? = null

    init {
        setIconResId(R.drawable.ic_im_input_action_gift)

        // If chatInfo is still null at construction, userInfo stays null and the button does
        // nothing until setChatInfo supplies chat info.
        prepareUserInfo()
    }

    private fun prepareUserInfo() {
        if (chatInfo != null) {
            val userInfo = UserInfo()
            userInfo.uid = chatInfo.id
            userInfo.avatarSrc = chatInfo.avatar
            userInfo.nickName = chatInfo.getChatName()
            this.userInfo = userInfo
        } else {
            userInfo = null
        }
    }

    override fun onAction(tag: String, position: Int) {
        super.onAction(tag, position)
        userInfo?.let {
            GiftsDialogFragment.showWithRelate(activity, 7, it, null)
        }
    }

    override fun setChatInfo(chatInfo: ChatInputInfo) {
        super.setChatInfo(chatInfo)
        // Runs after super so the rebuilt UserInfo reads the newly set chatInfo rather than the
        // previous one.
        prepareUserInfo()
    }

}
