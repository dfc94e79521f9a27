/*
 * Builds the chat screen's action menu and carries out each item using the activity, view model
 * and chat input info given at construction. showActionMenu dismisses any earlier menu, builds a
 * new ActionMenu whose follow, pin and block titles come from current flags, shows it, and keeps
 * it weakly. Blocking goes through a confirm dialog into setUserBlocked, whose success callback
 * closes that dialog and finishes the activity.
 */
package app.chat

import app.dialog.AccostHelper
import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.njct.tcthl.R
import com.bellenix.xunai.function.im.chat.AppChatActivity
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.function.space.ModifyRemarkNameActivity
import com.bellenix.xunai.function.space.UserSpaceActivity
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import com.bellenix.xunai.view.ActionMenu
import app.core.AppContextHolder
import deeplink.DeepLinkRouter
import dialog.ConfirmDialog
import imevent.ActionResult
import toast.ToastUtils
import java.lang.ref.WeakReference

class ChatMenuController(
    private val appChatActivity: AppChatActivity,
    private val appChatViewModel: AppChatViewModel,
    private val chatInfo: ChatInputInfo,
) {
    private var menuRef: WeakReference<ActionMenu>? = null
    /**
     * Set by showConfirmDialog and dismissed from setUserBlocked's callback after a successful
     * block.
     */
    private var confirmDialog: ConfirmDialog? = null

    /**
     * 显示更多操作菜单
     */
    fun showActionMenu() {
        // Closes a menu from an earlier call that is still showing; dismissAllowingStateLoss
        // avoids an exception if the activity state was already saved.
        menuRef?.get()?.dismissAllowingStateLoss()

        val menu = ActionMenu()
        menu.setMenuItems(
            object : ActionMenu.MenuItem {
                override fun getTitle(): String = "查看资料"
                override fun onClick(dialog: DialogFragment) {
                    UserSpaceActivity.start(appChatActivity, chatInfo.id)
                }
            },
            object : ActionMenu.MenuItem {
                override fun getTitle(): String = "设置备注名"
                override fun onClick(dialog: DialogFragment) {
                    val intent = Intent(appChatActivity, ModifyRemarkNameActivity::class.java).apply {
                        putExtra("uid", chatInfo.id)
                        putExtra("remarkName", chatInfo.remarkName)
                    }
                    appChatActivity.startActivity(intent)
                }
            },
            object : ActionMenu.MenuItem {
                // Read from the view model's current user info each time the title is requested;
                // it shows unfollow only when isFollowing is exactly 1.
                override fun getTitle(): String =
                    if (appChatViewModel.userInfo.value.isFollowing == 1) "取消关注" else "关注"

                override fun onClick(dialog: DialogFragment) {
                    // The request asks for the inverse of the current state: isFollowing 1 sends
                    // false, any other value sends true.
                    val isFollowing = appChatViewModel.userInfo.value.isFollowing == 1
                    val action = !isFollowing
                    appChatViewModel.followUser(appChatActivity, action).observe(appChatActivity) { success ->
                        if (success == true) {
                            ToastUtils.showText(if (!isFollowing) "成功关注" else "取消关注")
                        }
                    }
                }
            },
            object : ActionMenu.MenuItem {
                override fun getTitle(): String = if (chatInfo.isTop) "取消置顶" else "消息置顶"

                override fun onClick(dialog: DialogFragment) {
                    // Asks for the opposite pin state; the local isTop flag flips only on an
                    // ActionSucceeded result, so after a failure the title and flag stay as they
                    // were.
                    AppContextHolder.instance.pinConversation(chatInfo.chatId, !chatInfo.isTop)
                        .observe(appChatActivity) { result ->
                            if (result is ActionResult.ActionSucceeded) {
                                chatInfo.isTop = !chatInfo.isTop
                                ToastUtils.showText(if (chatInfo.isTop) "成功置顶" else "取消置顶")
                            }
                        }
                }
            },
            object : ActionMenu.MenuItem {
                override fun getTitle(): String = "举报"
                override fun onClick(dialog: DialogFragment) {
                    // Routes a report deep link carrying the chat partner's id through the app's
                    // router.
                    DeepLinkRouter.dispatchUrl(
                        appChatActivity,
                        "petard://report?uid=${chatInfo.id}"
                    )
                }
            },
            object : ActionMenu.MenuItem {
                override fun getTitle(): String =
                    if (appChatViewModel.userInfo.value.isBlocking == 1) "取消拉黑" else "拉黑"

                override fun onClick(dialog: DialogFragment) {
                    // Any nonzero isBlocking counts as blocked here, so the click unblocks at once
                    // with no dialog.
                    val isBlocking = appChatViewModel.userInfo.value.isBlocking != 0
                    if (isBlocking) {
                        // 取消拉黑直接执行
                        setUserBlocked(false)
                    } else {
                        // 拉黑需要确认
                        showConfirmDialog()
                    }
                }
            }
        )

        menu.show(appChatActivity.supportFragmentManager, null)
        // Stored after show so the next showActionMenu call can dismiss this instance.
        menuRef = WeakReference(menu)
    }


    /**
     * 设置用户拉黑状态
     * @param isBlocking 是否拉黑
     */
    private fun setUserBlocked(isBlocking: Boolean) {
        // Only a successful block acts on the result, closing the confirm dialog and finishing the
        // chat activity; an unblock result, success or failure, is ignored.
        AccostHelper.blockUser(
            this,
            chatInfo.id,
            isBlocking
        ) { isSucc, _, _ ->
            if (isSucc && isBlocking) {
                // 拉黑成功后关闭确认弹窗并返回上一页
                confirmDialog?.dismiss()
                if (!appChatActivity.isDestroyed || !appChatActivity.isFinishing) {
                    appChatActivity.finish()
                }
            }
        }
    }

    /**
     * 显示确认对话框
     */
    private fun showConfirmDialog() {
        // Each call creates a new dialog and overwrites the field; only a click on the view with
        // id suer_btn triggers the block.
        confirmDialog = ConfirmDialog(appChatActivity) { view ->
            if (view.id == R.id.suer_btn) {
                setUserBlocked(true)
            }
        }
        confirmDialog?.show()
    }
}
