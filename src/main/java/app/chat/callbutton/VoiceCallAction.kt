/*
 * Adds a voice-call entry to the chat input's more-actions panel, with a white "free" label drawn
 * on the activity's root FrameLayout above the button. Binding a chat loads the call configuration
 * while no load is pending; its voiceCall part either sends an audio invite to the chat id or,
 * when calls aren't allowed, opens a dialog that leads to the gift dialog. The label is created
 * hidden on first attach, measured and placed from the button's window position, and kept aligned
 * by a global layout listener that is removed on detach.
 */
package app.chat.callbutton

import util.DensityUtil
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import calling.CallInviteManager
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TUICalling
import com.bellenix.xunai.function.account.bean.UserInfo
import com.bellenix.xunai.function.gift.GiftsDialogFragment
import com.bellenix.xunai.function.im.chat.AppChatActivity
import com.bellenix.xunai.function.im.extra.observeOnce
import com.bellenix.xunai.function.im.model.IMCallConfigModel
import com.bellenix.xunai.function.im.model.VoiceCall
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.imui.databinding.ActivityChatBinding
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.bellenix.xunai.imui.ui.chat.layout.inputmore.InputMoreAction
import app.dialog.CommonDialog
import chatutil.isValid

class VoiceCallAction(
    private val activity: AppChatActivity,
    private val viewModel: AppChatViewModel,
    private val binding: ActivityChatBinding
) : InputMoreAction() {

    init {
        setIconRes(R.drawable.ic_im_input_action_voice_call)
    }

    /**
     * Created hidden on first attach and reused, so later attaches keep one instance.
     */
    private var freeTag: View? = null
    /**
     * Stored so onViewDetached removes exactly the listener that onViewAttached registered.
     */
    private var layoutListener : OnGlobalLayoutListener? = null


    /**
     * Centres the tag over the button and sets its bottom edge 9 dp below the button's top, with
     * the status bar height taken off the window y. Example: button at (40, 1800), width 100,
     * status bar 75, tag 90x36, dp(9) = 27: top = 1800 - 75 - 36 + 27 = 1716, left = 40 + 50 - 45
     * = 45. Odd widths lose a pixel to integer division.
     */
    private fun computePosition(location: IntArray, callButton: View, tagView: View): Pair<Int, Int> {
        val freeTagHeight = tagView.measuredHeight
        val callButtonTop = location[1]
        val freeTagTopMargin = callButtonTop - DensityUtil.statusBarHeight - freeTagHeight
        val dp9 = DensityUtil.dp(9f)
        val marginTop = freeTagTopMargin + dp9
        val freeTagWidth = tagView.measuredWidth
        val callButtonWidth = callButton.width
        val callButtonLeft = location[0]
        val callButtonCenter = callButtonLeft + callButtonWidth / 2
        val freeTagHalfWidth = freeTagWidth / 2
        val marginLeft = callButtonCenter - freeTagHalfWidth
        return marginLeft to marginTop
    }


    /**
     * Created on the first refused call and shown again on later refusals, keeping that first
     * call's tips.
     */
    private var callDialog : CommonDialog? = null
    /**
     * Non-null marks a load in flight; onCallConfigChanged resets it so the next bind can load
     * again.
     */
    private var callConfig : LiveData<IMCallConfigModel?>? = null // 通话配置

    private fun startCall(call: VoiceCall) {

        // Refusal shows the dialog; its negative button runs the empty ignoreClick and its
        // positive button opens the gift dialog for the chat target.
        if (!call.isAllowCall) {

            if (callDialog == null){//当前用户无权发起通话
                callDialog = CommonDialog(activity).apply {
                    showTitleRes(R.string.dialog_tips, 16)
                    setContentText(call.tips)
                    setCancelAction(activity.getString(R.string.im_ban_call_negative), ::ignoreClick)
                    setOkAction(activity.getString(R.string.im_ban_call_positive), ::openGiftDialog)
                }
            }

            callDialog!!.show()
            return
        }

        // An allowed call invites the current chat id with the AUDIO type and NORMAL source
        // ordinals.
        val uid = getChatId()
        CallInviteManager.invite(uid, TUICalling.Type.AUDIO.ordinal, TUICalling.Source.NORMAL.ordinal,
            7)
    }

    private fun openGiftDialog(ignore: View) {
        // Fills a new UserInfo with the chat target's uid, avatar and nickname from the view
        // model.
        val user = UserInfo().apply {
            val targetUserInfo = viewModel.userInfo.value
            uid = targetUserInfo.targetUid
            avatarSrc = targetUserInfo.targetAvatarSrc
            nickName = targetUserInfo.targetNickName
        }

        GiftsDialogFragment.showForUser(activity, 7, user)
    }

    private fun ignoreClick(view: View){

    }


    /**
     * Resetting callConfig before the null checks lets a missing model or voiceCall still allow a
     * fresh load on the next bind.
     */
    private fun onCallConfigChanged(model: IMCallConfigModel?) {
        callConfig = null
        model ?: return
        val voiceCall = model.voiceCall ?: return
        startCall(voiceCall)
    }

    /**
     * Writes the button's current window position into the shared array, then recomputes the
     * margins from it.
     */
    private fun updateMargins(callButton: View, location: IntArray, tagView: View, layoutParams: FrameLayout.LayoutParams) {

        callButton.getLocationInWindow(location)
        val position = computePosition(location, callButton, tagView)
        layoutParams.leftMargin = position.first
        layoutParams.topMargin = position.second
    }

    override fun onBindChat(chatId: String?, index: Int) {
        super.onBindChat(chatId, index)

        if (callConfig != null) {
            return
        }
        callConfig = viewModel.loadCallConfig(activity)
        this.callConfig?.observeOnce(activity, ::onCallConfigChanged)
    }

    override fun onViewAttached(view: View) {
        super.onViewAttached(view)

        // Without a FrameLayout root the tag cannot be placed by margins, so it is not added.
        val layout = binding.root as? FrameLayout ?: return

        freeTag = freeTag ?: TextView(activity).apply {
            setText(R.string.free)
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.comm_bg_free_coupon)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            textSize = 10F
            visibility = View.GONE
        }


        val freeView = freeTag ?: return

        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        val location = IntArray(2)
        view.getLocationInWindow(location)

        // 重新测量
        // 如果不调用，measuredHeight返回的是0。
        freeView.measure(0, 0)
        val position = computePosition(location, view, freeView)
        layoutParams.leftMargin = position.first
        layoutParams.topMargin = position.second

        // Captures the same location array and layoutParams used below, so each global layout
        // moves the tag in place.
        layoutListener = OnGlobalLayoutListener {
            updateMargins(view, location, freeView, layoutParams)
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        freeView.layoutParams = layoutParams

        // Skips addView when the reused tag is already in the root from an earlier attach.
        val index = layout.indexOfChild(freeView)
        if (index == -1) {
            layout.addView(freeView)
        }
    }

    override fun onViewDetached(view: View) {
        freeTag?.visibility = View.GONE
        // Unregisters the stored listener and clears it, so the next attach adds a new one.
        layoutListener?.let { view.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
    }

    override fun onInputChanged(input: ChatInputInfo?) {
        super.onInputChanged(input)
        updateFreeTagVisibility()
    }

    /**
     * Hides the tag when the chat id is non-null and valid; in any other case its visibility is
     * left unchanged.
     */
    fun updateFreeTagVisibility() {
        val chatId = getChatId()
        if (chatId != null && chatId.isValid()) {
            freeTag?.visibility = View.GONE
        }
    }


}
