/*
 * Sends accost requests and turns each failure code into a dialog, a relogin or a toast, then
 * reports the outcome to an optional HttpCallBack. Follow and block requests go through the two
 * nested ResultListener classes. These listeners toast the result when asked and pass success or
 * failure on to the caller's callback. Requests run through Task, owned by the given context or by
 * this object when it is null. The two image helpers hide an ImageView when there is no URL, and
 * otherwise size it from the loaded bitmap's aspect ratio.
 */
package app.dialog

import util.DensityUtil
import toast.ToastUtils
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import app.dialog2.AccostFirstTipsDialog
import com.njct.tcthl.R
import com.bellenix.xunai.common.bean.Level
import com.bellenix.xunai.function.account.dialog.RealNameTipsDialog
import com.bellenix.xunai.function.account.dialog.RealPersonTipsDialog
import com.bellenix.xunai.function.charge.ChargeGoldActivity
import com.bellenix.xunai.function.common.bean.UserFollowModel
import com.bellenix.xunai.function.common.request.AccostRequest
import com.bellenix.xunai.function.common.request.BlockRequest
import com.bellenix.xunai.function.common.request.FollowRequest
import com.bellenix.xunai.function.module.accost.AccostEditorActivity
import com.bellenix.xunai.function.webview.WebviewActivity
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.HttpCallBack
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import image.ImageLoader
import account.AccountManager
import account.AppUiHelper
import account.UserAccountManager

object AccostHelper {


    /**
     * Confirming opens AccostEditorActivity; only the cancel action dismisses the dialog
     * explicitly.
     */
    private fun showAccostNotSetDialog(context: Context) {
        val dialog = CommonDialog(context)
        dialog.setTitle(R.string.dialog_accost_not_set_title)
        dialog.setContentRes(R.string.dialog_accost_not_set_tips)
        dialog.setContentGravity(Gravity.START)
        dialog.setOkActionRes(R.string.dialog_accost_not_set_do) { _ ->
            val intent = Intent(context, AccostEditorActivity::class.java)
            context.startActivity(intent)
        }
        dialog.setCancelActionRes(R.string.dialog_accost_not_set_cancel) { _ ->
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Cancelling does not just close the dialog: it goes on to verifyRealNameAndOpenWebview, while
     * confirming opens ChargeGoldActivity.
     */
    private fun showGoldNotEnoughDialog(context: Context) {
        val dialog = CommonDialog(context)
        dialog.setTitle(R.string.dialog_gold_less_title)
        dialog.setContentRes(R.string.dialog_gold_less_tips)
        dialog.setOkActionRes(R.string.charge_now) { _ ->
            ChargeGoldActivity.start(context)
        }
        dialog.setCancelActionRes(R.string.dialog_gold_less_cancel) { _ ->
            verifyRealNameAndOpenWebview(context)
        }
        dialog.show()
    }

    private fun verifyRealNameAndOpenWebview(context: Context) {
        // The URL is fetched asynchronously; on success it opens in WebviewActivity, otherwise the
        // code's message is toasted, and a null code passes a null message.
        UserAccountManager.fetchWebUrl { success, url, code ->
            if (success) {
                WebviewActivity.start(context, url, false)
            } else {
                ToastUtils.showText(code?.msg)
            }
        }
    }

    /**
     * Called only from follow failures, with type 5.
     */
    private fun showRealPersonTips(type: Int) {
        RealPersonTipsDialog.newInstance(type).showFromActivity()
    }

    /**
     * Accost failures use the default type 1, while follow failures pass 5.
     */
    private fun showRealNameTips(type: Int = 1) {
        RealNameTipsDialog.newInstance(type).showFromActivity()
    }

    fun sendAccostTo(
        context: Context?,
        uid: String?,
        emojiId: Int = 1,
        back: HttpCallBack<Void>? = null
    ) {
        // A null uid sends nothing and never invokes back.
        if (uid != null) {
            val uids = listOf(uid)
            sendAccostToList(context, uids, emojiId, back)
        }
    }

    fun sendAccostToList(
        context: Context?,
        uid: List<String>,
        emojiId: Int,
        back: HttpCallBack<Void>?
    ) {
        // First-use gate: unless the tip is skipped or was already shown, the tips dialog appears
        // instead of the request, back receives false with null data and details, and the shown
        // flag is set so the next call reaches the request. context must be non-null on this path.
        if (!AccountManager.isAccostTipSkipped() && !AccountManager.getSettings().isAccostTipShown()) {
            AccostFirstTipsDialog(context!!).show()
            back?.callback(false, null, null)
            AccountManager.getSettings().setAccostTipShown(true)
            return
        }
        // On success the server's message is toasted and back gets true with the response data.
        val request = AccostRequest(uid, emojiId) { result, data, details ->
            if (result) {
                ToastUtils.showText(details?.msg)
                back?.callback(true, data, null)
            } else {
                // Each branch runs its UI action and then back receives false with details. Codes
                // 10021 and 10011 show their dialog only when context is non-null, 10015 shows
                // real-name tips with type 1, 10025 forces relogin, and any other code toasts the
                // message.
                when (details.code) {
                    10021 -> {
                        if (context != null) {
                            showAccostNotSetDialog(context)
                        }
                    }
                    10015 -> {
                        showRealNameTips()
                    }
                    10025 -> {
                        AppUiHelper.relogin()
                    }
                    10011 -> {
                        if (context != null) {
                            showGoldNotEnoughDialog(context)
                        }
                    }
                    else -> {
                        ToastUtils.showText(details.msg)
                    }
                }
                back?.callback(false, null, details)
            }
        }
        Task.create(context).with(request).run()
    }

    fun blockUser(
        context: Any?,
        uid: String?,
        block: Boolean,
        showTip: Boolean = true,
        back: HttpCallBack<Unit>?
    ) {
        // block true sends 0 and false sends 1, so unblocking passes 1.
        val request = BlockRequest(
            uid,
            if (block) 0 else 1,
            BlockResultListener(showTip, block, back)
        )
        // A null context falls back to this object as the task owner.
        Task.create(context ?: this).after(request).execute()
    }

    fun followUser(
        context: Any?,
        uid: String?,
        isFollow: Boolean,
        showTip: Boolean = true,
        back: HttpCallBack<UserFollowModel>?
    ) {
        // Same mapping as blocking: following sends 0 and unfollowing sends 1.
        val request = FollowRequest(
            uid,
            if (isFollow) 0 else 1,
            FollowResultListener(showTip, isFollow, back)
        )
        Task.create(context ?: this).with(request).execute()
    }

    /**
     * Success picks the toast text by follow versus unfollow and always passes the returned model
     * to back.
     */
    class FollowResultListener(
        private val showToast: Boolean,
        private val follow: Boolean,
        private val back: HttpCallBack<UserFollowModel>?
    ) : ResultListener<UserFollowModel> {
        override fun result(model: UserFollowModel?) {
            if (showToast) {
                ToastUtils.showRes(if (follow) R.string.focus_success else R.string.focus_cancel)
            }
            back?.callback(true, model, null)
        }

        override fun fail(details: ResultCode?) {
            // Codes 10014, 10015 and 10025 run their tips or relogin regardless of showToast; only
            // the remaining codes depend on it. back hears of the failure in every case.
            when (details?.code) {
                10014 -> {
                    showRealPersonTips(5)
                }
                10015 -> {
                    showRealNameTips(5)
                }
                10025 -> {
                    AppUiHelper.relogin()
                }
                else -> {
                    if (showToast) {
                        ToastUtils.showText(details?.msg)
                    }
                }
            }
            back?.callback(false, null, details)
        }
    }

    /**
     * Works like FollowResultListener but has no per-code handling: a failure only toasts, when
     * enabled, and forwards details to back.
     */
    class BlockResultListener(
        private val showToast: Boolean,
        private val block: Boolean,
        private val back: HttpCallBack<Unit>?
    ) : ResultListener<Unit> {
        override fun result(model: Unit) {
            if (showToast) {
                ToastUtils.showRes(if (block) R.string.comm_block_success else R.string.comm_unblock_success)
            }
            back?.callback(true, model, null)
        }

        override fun fail(details: ResultCode?) {
            if (showToast) {
                ToastUtils.showText(details?.msg)
            }
            back?.callback(false, null, details)
        }
    }

    fun loadLevelFrame(
        v: ImageView,
        level: Level?,
        height: Int = DensityUtil.dp2px(16f)
    ) {
        // A null level counts as empty and hides the view, the same as an empty frameSrc.
        if (level?.frameSrc.isNullOrEmpty()) {
            v.visibility = View.GONE
        } else {
            v.visibility = View.VISIBLE
            // The width is scaled to the bitmap's aspect ratio at the given height. With height 48
            // and a 200x100 bitmap, the width becomes 96.
            ImageLoader.loadBitmap(level?.frameSrc, v) { bitmap, s ->
                v.layoutParams.width = height * bitmap.width / bitmap.height
            }
        }
    }

    fun loadAvatar(
        v: ImageView,
        url: String?,
        w: Int,
        fitWidth: Boolean
    ) {
        if (url.isNullOrEmpty()) {
            v.visibility = View.GONE
        } else {
            v.visibility = View.VISIBLE
            // With fitWidth the width is fixed to w and the height follows the bitmap's ratio;
            // otherwise the height is fixed and the width follows. With w 100 and a 200x100 bitmap
            // this gives 100x50 or 200x100, and integer division truncates.
            ImageLoader.loadBitmap(url, v) { bitmap, s ->
                v.layoutParams.width = if (fitWidth) w else w * bitmap.width / bitmap.height
                v.layoutParams.height = if (fitWidth) w * bitmap.height / bitmap.width else w
            }
        }
    }

}
