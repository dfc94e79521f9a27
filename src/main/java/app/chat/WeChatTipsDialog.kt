/*
 * Builds a dialog that shows the other user's and the current user's avatars side by side, a
 * degree value, and close, help and confirm actions. Both avatars load asynchronously through Coil
 * with a circle crop. Every button dismisses the dialog; confirm first runs the optional callback
 * and help first opens the remote-config help URL.
 */
package app.chat

import account.AccountManager
import android.content.Context
import android.view.LayoutInflater
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.bellenix.xunai.databinding.DialogImWcTipsBinding
import com.bellenix.xunai.function.webview.WebviewActivity
import config.RemoteConfig
import app.dialog.BaseDialog

class WeChatTipsDialog(
    context: Context,
    fromAvatarUrl: String?,
    continueTimeFormatted: String?,
    onConfirm: (() -> Unit)?
) : BaseDialog(context) {

    private val binding: DialogImWcTipsBinding = DialogImWcTipsBinding.inflate(LayoutInflater.from(context))

    init {
        setCanceledOnTouchOutside(false)

        // 加载对方头像
        Coil.imageLoader(binding.ivAvatarLeft.context)
            .enqueue(
                ImageRequest.Builder(binding.ivAvatarLeft.context)
                    .data(fromAvatarUrl)
                    .target(binding.ivAvatarLeft)
                    .transformations(CircleCropTransformation())
                    .build()
            )

        // 加载当前用户头像
        val mineAvatar = AccountManager.getCurrentUser().getAvatarSrc()
        Coil.imageLoader(binding.ivAvatarRight.context)
            .enqueue(
                ImageRequest.Builder(binding.ivAvatarRight.context)
                    .data(mineAvatar)
                    .target(binding.ivAvatarRight)
                    .transformations(CircleCropTransformation())
                    .build()
            )

        // Kotlin string templates render a null continueTimeFormatted as "null", giving "null℃";
        // e.g. "36.5" gives "36.5℃".
        binding.tvDegree.text = "$continueTimeFormatted℃"
        binding.ivClose.setOnClickListener { dismiss() }
        binding.tvHelp.setOnClickListener {
            WebviewActivity.start(context, RemoteConfig.getInstance().getHelpUrl())
            dismiss()
        }
        binding.tvConfirm.setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing;
            // a null callback is skipped.
            onConfirm?.invoke()
            dismiss()
        }
        // Set after every listener and image target is bound on the same binding.
        setContentView(binding.root)
    }
}
