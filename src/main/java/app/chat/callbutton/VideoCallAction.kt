/*
 * Adds a video-call entry to the chat input's more-actions panel and overlays a small white "free"
 * label above its button. Binding a chat loads the call configuration from the view model; its
 * videoCall part then either sends a video invite to the chat id or shows a dialog that offers the
 * gift dialog instead. The label is a TextView created once, added to the activity's root
 * FrameLayout and placed from the button's window location, first on attach and then on every
 * global layout until detach. Its visibility is recomputed on attach and on each input change.
 */
package app.chat.callbutton

import util.DensityUtil
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import calling.CallInviteManager
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TUICalling
import com.bellenix.xunai.function.account.bean.UserInfo
import com.bellenix.xunai.function.gift.GiftsDialogFragment
import com.bellenix.xunai.function.im.chat.AppChatActivity
import com.bellenix.xunai.function.im.extra.observeOnce
import com.bellenix.xunai.function.im.model.IMCallConfigModel
import com.bellenix.xunai.function.im.model.VideoCall
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.imui.databinding.ActivityChatBinding
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.bellenix.xunai.imui.ui.chat.layout.inputmore.InputMoreAction
import app.dialog.CommonDialog
import chatutil.isValid
import account.UserAccountManager

class VideoCallAction(
    private val activity: AppChatActivity,
    private val viewModel: AppChatViewModel,
    private val binding: ActivityChatBinding
) : InputMoreAction() {

    init {
        setIconRes(R.drawable.ic_im_input_action_video_call)
    }

    /**
     * Created on first attach and reused afterwards; null until then, so every access goes through
     * ?. .
     */
    private var freeTag: View? = null
    /**
     * Kept so onViewDetached can unregister the same instance that onViewAttached added.
     */
    private var layoutListener: OnGlobalLayoutListener? = null


    /**
     * Returns (leftMargin, topMargin) that centre the tag over the button and put its bottom edge
     * 9 dp below the button's top, after removing the status bar height. The tag must already be
     * measured. Example: button at window (300, 1500), width 120, status bar 60, tag 80x40, dp(9)
     * = 27: top = 1500 - 60 - 40 + 27 = 1427, left = 300 + 60 - 40 = 320.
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
     * Built on the first refused call and reused, so its content text comes from that first
     * VideoCall's tips.
     */
    private var callDialog: CommonDialog? = null
    /**
     * Non-null while a config load is pending; onBindChat starts no new load until
     * onCallConfigChanged clears it.
     */
    private var callConfig: LiveData<IMCallConfigModel?>? = null

    /**
     * A refused call shows the dialog: the negative button runs a no-op handler, the positive one
     * opens the gift dialog. An allowed call invites the current chat id with the VIDEO type and
     * NORMAL source ordinals.
     */
    private fun startCall(call: VideoCall) {
        if (!call.isAllowCall) {

            if (callDialog == null) { //当前用户无权发起通话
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
        val uid = getChatId()
        CallInviteManager.invite(
            uid,
            TUICalling.Type.VIDEO.ordinal,
            TUICalling.Source.NORMAL.ordinal,
            7
        )
    }

    /**
     * Copies the chat target's uid, avatar and nickname from the view model into a new UserInfo
     * for the gift dialog; the clicked view is not used.
     */
    private fun openGiftDialog(ignore: View) {
        val user = UserInfo().apply {
            val targetUser = viewModel.userInfo.value
            uid = targetUser.targetUid
            avatarSrc = targetUser.targetAvatarSrc
            nickName = targetUser.targetNickName
        }

        GiftsDialogFragment.showForUser(activity, 7, user)
    }

    private fun ignoreClick(view: View) {

    }

    /**
     * Clears callConfig first, so a later bind can load again even when the model or its videoCall
     * is null and no call starts.
     */
    private fun onCallConfigChanged(model: IMCallConfigModel?) {
        callConfig = null
        model ?: return
        val videoCall = model.videoCall ?: return
        startCall(videoCall)
    }


    /**
     * Refreshes the shared location array before recomputing, since the button may have moved
     * after attach.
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
        // Observed with the activity as lifecycle owner; the delivered model goes to
        // onCallConfigChanged.
        callConfig = viewModel.loadCallConfig(activity)
        this.callConfig?.observeOnce(activity, ::onCallConfigChanged)
    }

    override fun onViewAttached(view: View) {
        super.onViewAttached(view)

        // Margins only position the tag inside a FrameLayout, so any other root type gets no tag.
        val layout = binding.root as? FrameLayout ?: return

        freeTag = freeTag ?: TextView(activity).apply {
            setText(R.string.free)
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.comm_bg_free_coupon)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            textSize = 10F
            visibility = View.GONE
        }

        updateFreeTagVisibility()


        val tagView = freeTag ?: return

        val tagViewLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        val location = IntArray(2)
        view.getLocationInWindow(location)

        tagView.measure(0, 0) // 重新测量 WRAP_CONTENT 生效（宽、高）
        run {
            val position = computePosition(location, view, tagView)
            tagViewLayoutParams.leftMargin = position.first
            tagViewLayoutParams.topMargin = position.second
        }

        // Shares location and tagViewLayoutParams with this call, rewriting the params object the
        // tag holds on each global layout.
        layoutListener = OnGlobalLayoutListener {
            updateMargins(view, location, tagView, tagViewLayoutParams)
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        tagView.layoutParams = tagViewLayoutParams

        // Reattaching reuses the same tag, so it is added to the root only if not already a child.
        val index = layout.indexOfChild(tagView)
        if (index == -1) {
            layout.addView(tagView)
        }
    }

    override fun onViewDetached(view: View) {
        freeTag?.visibility = View.GONE
        // Removes the stored instance, then clears the field so the next attach registers a new
        // one.
        layoutListener?.let(view.viewTreeObserver::removeOnGlobalLayoutListener)
        layoutListener = null
    }

    override fun onInputChanged(input: ChatInputInfo?) {
        super.onInputChanged(input)

        updateFreeTagVisibility()
    }

    /**
     * A non-null, valid chat id hides the tag; otherwise it shows only when the account's call
     * setting enables free video.
     */
    fun updateFreeTagVisibility() {
        val chatId = getChatId()
        if (chatId != null && chatId.isValid()) {
            freeTag?.visibility = View.GONE
            return
        }
        freeTag?.isVisible = UserAccountManager.callSetting().callFreeVideoEnable()
    }
}
