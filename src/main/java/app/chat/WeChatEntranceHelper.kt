/*
 * Builds the entrance view and the bottom-sheet dialog that show a user's wechat value. Both
 * switch on whether wechat is null or empty: the entrance label then reads 未填写 and the dialog
 * shows its empty layout instead of the account row. With a value, tapping the account row copies
 * it, and in either case the help link opens the remote-config help URL in a web view.
 */
package app.chat

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.DialogViewWechatBinding
import com.bellenix.xunai.databinding.LayoutWechatEntranceBinding
import com.bellenix.xunai.function.webview.WebviewActivity
import config.RemoteConfig
import toast.ToastUtils

/**
 * 微信入口视图与对话框构建
 */
object WeChatEntranceHelper {
    /**
     * 创建微信入口视图
     */
    fun createEntranceView(activity: Activity, wechat: String?): LayoutWechatEntranceBinding {
        val entranceBinding = LayoutWechatEntranceBinding.inflate(activity.layoutInflater)
        val entranceText = if (wechat.isNullOrEmpty()) "未填写" else "查看微信"
        entranceBinding.tvWechat.text = entranceText
        return entranceBinding
    }

    /**
     * 显示微信对话框
     * @param activity Activity 上下文
     * @param wechat 微信账号
     */
    fun showWeChatDialog(activity: Activity, wechat: String?) {
        val dialogBinding = DialogViewWechatBinding.inflate(activity.layoutInflater)
        val titleText = if (wechat.isNullOrEmpty()) "对方尚未填写微信账号" else "恭喜您已解锁Ta的微信"
        dialogBinding.tvTitle.text = titleText

        if (wechat.isNullOrEmpty()) {
            dialogBinding.layoutEmpty.visibility = View.VISIBLE
            dialogBinding.layoutWechat.visibility = View.GONE
        } else {
            dialogBinding.layoutEmpty.visibility = View.GONE
            dialogBinding.tvWechatAccount.text = wechat
            dialogBinding.layoutWechat.visibility = View.VISIBLE
            // The copy listener is attached only in the non-empty branch, so an empty value is
            // never copied.
            dialogBinding.layoutWechat.setOnClickListener { copyWeChatAccount(activity, wechat, it) }
        }

        dialogBinding.tvHelp.setOnClickListener { openWeChatHelp(activity, it) }

        // No reference to the dialog is kept, so callers cannot dismiss it themselves.
        val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialog)
        dialog.setContentView(dialogBinding.root)
        dialog.show()
    }

    private fun copyWeChatAccount(activity: Activity, wechat: String?, view: View) {
        val clipboard = activity.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
        // A plain-text clip labelled wechat; setting it replaces whatever the clipboard held.
        val clip = ClipData.newPlainText("wechat", wechat)
        clipboard.setPrimaryClip(clip)
        ToastUtils.showRes(R.string.copy_success)
    }

    private fun openWeChatHelp(activity: Activity, view: View) {
        val helpUrl = RemoteConfig.getInstance().getHelpUrl()
        WebviewActivity.start(activity, helpUrl)
    }
}
