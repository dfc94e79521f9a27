/*
 * Adds an image button to the chat input panel and sends the images the user picks. A tap first
 * checks the view model's user info: when pictures are not allowed, a tips dialog offering the
 * gift dialog is shown instead. Otherwise it makes sure storage and camera permissions are held,
 * showing a rationale dialog and requesting them if needed, and then hands the three permissions
 * to permissionLauncher. Picked file paths later come back through sendMediaUris, which turns each
 * image path into a content URI and an image message passed to sendMessageHandler.
 */
package app.chat.callbutton

import android.Manifest
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import app.dialog.CommonDialog
import com.njct.tcthl.R
import com.bellenix.module_base.utils.permission.PermissionUtils
import com.bellenix.xunai.function.account.bean.UserInfo
import com.bellenix.xunai.function.gift.GiftsDialogFragment
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.imui.ui.chat.layout.inputmore.InputMoreAction
import file.FileUtils
import util.ColorHelper
import java.io.File
import log.Logger
import message.ChatMessage
import message.MessageFactory
import toast.ToastUtils

/**
 * 图片选择响应
 */
class ImageMoreAction(
    private val activity: AppCompatActivity,
    private val viewModel: AppChatViewModel,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>,
    private val sendMessageHandler: (ChatMessage) -> Unit
) :
    InputMoreAction() {
    private val logTag: String = ImageMoreAction::class.java.simpleName
    /**
     * Created on the first blocked tap and reused for every later one.
     */
    private var tipsDialog: CommonDialog? = null

    init {
        setIconResId(R.drawable.ic_im_input_action_image)
    }

    /**
     * The dialog cannot be dismissed by touching outside or going back, so the user must pick
     * confirm, which runs listener, or cancel, which does nothing.
     */
    private fun showPermissionRationale(listener: View.OnClickListener) {
        val dialog = CommonDialog(activity)
        dialog.setContentText(
            """
                ${ColorHelper.getString(R.string.ask_storage_permission)}
                
                ${ColorHelper.getString(R.string.ask_camera_permission)}
                """.trimIndent()
        )
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setOkActionRes(R.string.str_confirm) { v -> listener.onClick(v) }
        dialog.setCancelActionRes(R.string.cancel) { }
        dialog.show()
    }

    override fun onAction(tag: String, position: Int) {
        super.onAction(tag, position)

        val model = viewModel.userInfo.value

        // Picture sending is gated before any permission work, and the early return keeps
        // permissions from being requested for a user who cannot send pictures.
        if (!model.allowPic()) {
            if (tipsDialog == null) {
                // The OK handler captures the model read on this first blocked tap, so later taps
                // that reuse the dialog open gifts for that model's target values.
                tipsDialog = CommonDialog(activity).apply {
                    showTitleRes(R.string.dialog_tips, 16)
                    setContentText(activity.getString(R.string.im_ban_pic_content))
                    setCancelAction(activity.getString(R.string.im_ban_pic_negative)) {}
                    setOkAction(activity.getString(R.string.im_ban_pic_positive)) {
                        val userInfo = UserInfo()
                        userInfo.uid = model.targetUid
                        userInfo.avatarSrc = model.targetAvatarSrc
                        userInfo.nickName = model.targetNickName
                        GiftsDialogFragment.showForUser(activity, 7, userInfo)
                    }
                }
            }

            tipsDialog!!.show()

            return
        }

        // Only write-storage and camera are checked here, though read-storage is also requested
        // below; when both are granted the launcher runs at once with no rationale.
        if (!PermissionUtils.isGranted(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        ) {
            showPermissionRationale { v: View? ->
                PermissionUtils.permission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                ).callback(object : PermissionUtils.FullCallback {
                    override fun onDenied(
                        permissionsDeniedForever: List<String>,
                        permissionsDenied: List<String>
                    ) {
                        // Shown for any denial, whether or not some permissions were denied
                        // permanently.
                        ToastUtils.show(R.string.permission_denied_forever_tips)
                    }

                    override fun onGranted(permissionsGranted: List<String>) {
                        // The launcher runs only when at least three permissions come back
                        // granted; with fewer, the tap ends silently.
                        if (permissionsGranted.size >= 3) {
                            permissionLauncher.launch(
                                arrayOf(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                                )
                            )
                        }
                    }
                }).request()
            }
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            )
        }
    }

    /**
     * 发送选取的图片
     */
    fun sendMediaUris(mediaPathList: List<String>?) {
        // An empty path or unknown type skips that path only; the rest are still sent. A null list
        // sends nothing.
        mediaPathList?.forEach { path ->
            if (TextUtils.isEmpty(path)) {
                Logger.d(logTag, "uri is empty")
                return@forEach
            }

            // FileProvider throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority, which would end the whole loop.
            val uri = FileProvider.getUriForFile(
                activity,
                "com.njct.tcthl.FileProvider",
                File(path)
            )

            // The type is guessed from the file name's extension alone; MimeTypeMap maps an
            // extension such as jpg to image/jpeg and returns null for unknown ones, which the
            // empty check below catches.
            val ex: String = FileUtils.getExtension(FileUtils.getFileName(uri))
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ex)

            if (TextUtils.isEmpty(mimeType)) {
                Logger.d(logTag, "mimeType is empty.")
                return@forEach
            } else if (mimeType!!.startsWith("image")) {
                // targetUid is forced non-null, so a missing target uid throws here instead of
                // sending.
                val chatMessage = MessageFactory.getInstance().createImageMessage(viewModel.userInfo.value.targetUid!!, uri)
                sendMessageHandler(chatMessage)
            } else {
                Logger.d(logTag, "Send photo or video failed , invalid mimeType : $mimeType")
            }
        }
    }
}
