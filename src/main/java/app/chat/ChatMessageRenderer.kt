/*
 * Draws the per-message decorations of a chat screen and handles what the user can do with a
 * message. The composables are called for each message: the avatar with an optional wealth badge,
 * a reward tip for received messages, and a status slot that shows read state, a send error, a
 * resend button or a reward status marker. Reward visibility in both the tip and the status slot
 * uses the same rule, which compares the message time with the view model's reply message. Message
 * actions (image preview, delete menu, opening a user's space) and registration with a
 * MessageHandlerRegistry act through the shared activity and viewModel.
 */
package app.chat

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.chaodong.im.message.MessageInfo
import com.flyjingfish.openimagelib.OpenImage
import com.njct.tcthl.R
import com.bellenix.xunai.function.im.chat.AppChatActivity
import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.function.space.UserSpaceActivity
import com.bellenix.xunai.imui.ui.chat.template.isPlaying
import com.bellenix.xunai.view.ActionMenu
import app.conv.ConvRepository
import com.flyjingfish.openimagelib.enums.MediaType
import coil.compose.AsyncImage
import handler.MessageHandler
import handler.MessageHandlerRegistry
import item.MessageItem
import im.MessageEventListener
import reward.ReplyRewardHelper
import ui.AvatarImage
import toast.ToastUtils

/**
 * Acts as both a MessageHandler and a MessageEventListener, so a registry can route events for
 * registered message types to this renderer.
 */
class ChatMessageRenderer(
    val activity: AppChatActivity,
    viewModel: AppChatViewModel
) : MessageHandler, MessageEventListener {

    /**
     * Readable from outside but assignable only inside this class, and set from the constructor
     * argument.
     */
    var viewModel: AppChatViewModel = viewModel
        private set

    @Composable
    fun MessageAvatarBlock(message: MessageItem) {
        // The 48x45 dp box is wider than the 40 dp avatar, which leaves room for the badge.
        Box(Modifier.size(48.dp, 45.dp)) {
            if (message.relation().isSelf) {
                AvatarImage(
                    message.faceUrlState.value,
                    Modifier.size(40.dp).clip(RoundedCornerShape(5.dp)).align(Alignment.TopEnd)
                )
            } else {
                // Keyed on the target id, so the conversation lookup runs again only when the
                // message's target changes, not on every recomposition.
                val wealthSrc = remember(message.targetId().value) {
                    ConvRepository.getConvInfo(message.targetId().value!!)?.wealthLevelSrc
                }
                AvatarImage(
                    message.faceUrlState.value,
                    Modifier.size(40.dp).clip(RoundedCornerShape(5.dp)).align(Alignment.TopStart)
                )
                if (!wealthSrc.isNullOrBlank()) {
                    // With 29 dp start padding and a 16 dp size, the badge spans 29 to 45 dp and
                    // sits over the lower right corner of the 40 dp avatar.
                    AsyncImage(
                        wealthSrc, null,
                        Modifier.padding(start = 29.dp).size(16.dp).align(Alignment.BottomStart),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }

    @Composable
    fun MessageReceiverBlock(message: MessageItem, msgInfo: MessageInfo?) {
        // The smart cast after this check gives access to followState. Messages of other item
        // types get no reward tip.
        if (message !is ChatRelationState) return
        if (message.relation().isSelf) return
        val receiver = message.targetId().value ?: return
        if (ReplyRewardHelper.isValidId(receiver).not()) return
        val replyMessage = viewModel.getReplyMessage()
        // With no reply message the time falls back to 0, so the strict comparison below fails for
        // any non-negative message time, and isShow then depends only on the follow state.
        val replyTime = replyMessage?.timestamp()?.value ?: 0L
        val msgTime = message.timestamp().value
        val isFollowed = message.followState.value
        // Messages with the same time as the reply message are decided by the view model
        val isShow = isFollowed || if (msgTime == replyTime) {
            replyMessage != null && viewModel.isAfter(message, replyMessage)
        } else {
            msgTime < replyTime
        }
        // This runs during composition whenever the tip becomes visible for an unfollowed message,
        // so it may run again on each recomposition.
        if (isShow && !isFollowed) {
            ReplyRewardHelper.setStateValue(message, null)
        }
        val model = (msgInfo?.ext as? CloudCustomDataModel) ?: return
        // Only one tip is drawn, and the first kind present wins in the order accost, cupid,
        // hongBao. The return stops the later kinds from being checked.
        model.receiverData?.accost?.let { data ->
            ChatRelationUI.RewardTip(
                isShow = isShow,
                effectiveTime = data.effectiveTime,
                beforeReplyScore = data.beforeReplyScore,
                afterReplyScore = data.afterReplyScore
            )
            return
        }
        model.receiverData?.cupid?.let { data ->
            ChatRelationUI.RewardTip(
                isShow = isShow,
                effectiveTime = data.effectiveTime,
                beforeReplyScore = data.beforeReplyScore,
                afterReplyScore = data.afterReplyScore
            )
            return
        }
        model.receiverData?.hongBao?.let { data ->
            ChatRelationUI.RewardTip(
                isShow = isShow,
                effectiveTime = data.effectiveTime,
                beforeReplyScore = data.beforeReplyScore,
                afterReplyScore = data.afterReplyScore
            )
            return
        }

    }

    @Composable
    fun MessageStateBlock(message: MessageItem, msgInfo: MessageInfo?) {
        // Send status values are compared as raw numbers. Status 2 shows the read or unread label,
        // and status 5 shows the error or resend controls.
        if (message.relation().isSelf && message.sendStatus().value == 2) {
            // A message that is not a ChatRelationState is always shown as unread.
            val showTip = (message as? ChatRelationState)?.relation()?.isRead ?: false
            Box(Modifier.fillMaxHeight(), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(id = if (showTip) R.string.im_msg_has_read else R.string.im_msg_unread),
                    modifier = Modifier.padding(horizontal = 3.dp),
                    color = Color.Gray,
                    fontSize = 13.sp
                )
            }
        } else if (message.relation().isSelf && message.sendStatus().value == 5) {
            val relation = message as? ChatRelationState
            // A message flagged excludedFromLastMessage shows nothing at status 5.
            if (!(relation != null && relation.relation().excludedFromLastMessage)) {
                if (message.sendError().first) {
                    Box(Modifier.fillMaxHeight(), contentAlignment = Alignment.Center) {
                        Icon(
                            imageVector = ImageVector.vectorResource(id = R.drawable.ic_baseline_error_24),
                            contentDescription = "internal_error",
                            modifier = Modifier.size(19.dp),
                            tint = Color(0xFFD9D9D9)
                        )
                    }
                } else {
                    // This flag blocks repeated taps while a resend is running. Because it is
                    // saveable, it survives configuration changes, and it is cleared only by the
                    // send callback.
                    val isResending = rememberSaveable { mutableStateOf(false) }
                    Box(Modifier.fillMaxHeight(), contentAlignment = Alignment.Center) {
                        Text(
                            text = stringResource(id = R.string.im_resend),
                            color = Color.White,
                            fontSize = 10.sp,
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0xFFFF5B5B))
                                .clickable(onClick = {
                                    if (isResending.value) return@clickable
                                    isResending.value = true
                                    viewModel.sendMessageWithCallback(activity, message) {
                                        isResending.value = false
                                    }
                                })
                                .padding(horizontal = 6.dp, vertical = 1.dp)
                        )
                    }
                }
            }
        } else {
            if (message.relation().isSelf.not()) {
                // The marker for received messages repeats the visibility rule used in
                // MessageReceiverBlock, including the state update, so both places agree on
                // isShow.
                if (message !is ChatRelationState) return
                val receiver = message.targetId().value ?: return
                if (ReplyRewardHelper.isValidId(receiver).not()) return
                val replyMessage = viewModel.getReplyMessage()
                val replyTime = replyMessage?.timestamp()?.value ?: 0L
                val msgTime = message.timestamp().value
                val isFollowed = message.followState.value
                val isShow = isFollowed || if (msgTime == replyTime) {
                    replyMessage != null && viewModel.isAfter(message, replyMessage)
                } else {
                    msgTime < replyTime
                }
                if (isShow && !isFollowed) {
                    ReplyRewardHelper.setStateValue(message, null)
                }
                val model = (msgInfo?.ext as? CloudCustomDataModel) ?: return
                model.receiverData?.accost?.let { data ->
                    val isRunning = System.currentTimeMillis() < data.effectiveTime
                    Box(
                        Modifier.fillMaxHeight(),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // The marker appears only while the reward is still running and the tip is
                        // not yet shown. Once the reply rule makes isShow true, the marker
                        // disappears.
                        ChatRelationUI.StatusBlock(!isShow && isRunning)
                    }
                    return
                }
                model.receiverData?.cupid?.let { data ->
                    val isRunning = System.currentTimeMillis() < data.effectiveTime
                    Box(
                        Modifier.fillMaxHeight(),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        ChatRelationUI.StatusBlock(!isShow && isRunning)
                    }
                    return
                }
                model.receiverData?.hongBao?.let { data ->
                    val isRunning = System.currentTimeMillis() < data.effectiveTime
                    Box(
                        Modifier.fillMaxHeight(),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        ChatRelationUI.StatusBlock(!isShow && isRunning)
                    }
                    return
                }
            }
        }
    }

    /**
     * Adds no extra spacing around message content.
     */
    fun contentSpace(): Dp = 0.dp

    fun openSenderSpace(message: MessageItem) {
        // For your own messages this opens the sender's space, and for received messages it opens
        // the target's space.
        val current =
            if (message.relation().isSelf) message.relation().sender else message.targetId().value
        // The id "1000" never opens a space page.
        if (current == "1000") {
            return
        }
        UserSpaceActivity.start(activity, current)
    }

    override fun canHandleMessage(message: MessageItem): Boolean {
        // The decision of whether this renderer takes a message is left entirely to
        // MessageActionPolicy.
        return MessageActionPolicy.canHandle(message)
    }

    fun registerGiftHandler(register: MessageHandlerRegistry) {
        // Registers this renderer under the key 5 and the type string "HH:GiftMsg", so the
        // registry routes those messages here.
        register.register(5, "HH:GiftMsg", this)
    }

    override fun openImagePreview(message: MessageItem, msgInfo: MessageInfo?) {
        // A message with a send error only shows its error text, if there is any, and does not
        // open a preview.
        message.sendError().let {
            if (it.first) {
                it.second?.let { msg -> ToastUtils.show(msg) }
                return
            }
        }

        when (msgInfo) {
            is MessageInfo.Image -> {
                                // Opens a single-image viewer with the URL at position 0. The
                                // source view uses CENTER_CROP, and no source view is set for the
                                // open animation. Other message types are ignored.
                                OpenImage.with(activity)
                    .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
                    .setNoneClickView()
                    .setImageUrl(msgInfo.url, MediaType.IMAGE)
                    .setClickPosition(0)
                    .show()
            }
            else -> {}
        }
    }

    override fun showContextMenu(message: MessageItem, msgInfo: MessageInfo?) {
        // The id is read when the menu is built, so the click handler compares playback against
        // this message's id.
        val msgId = message.msgId().value
        val actionMenu = ActionMenu()
        actionMenu.setCallback(
            object : ActionMenu.Callback {
                override fun onClick(dialog: DialogFragment) {
                    // If this message's voice clip is playing, playback stops before the message
                    // is deleted.
                    listOfNotNull(message.relation().data).forEach { info ->
                        if (info is MessageInfo.Sound && info.isPlaying(msgId)) {
                            activity.stopVoicePlay()
                        }
                    }
                    viewModel.deleteMessage(activity, message)
                }

                override fun getTitle(): String {
                    return actionMenu.getString(R.string.delete_this_message)
                }
            }
        )
        // The menu offers a single delete action, whose title comes from the menu's own string
        // lookup.
        actionMenu.show(activity.supportFragmentManager, null)
    }

    override fun canDeleteMessage(message: MessageItem, msgInfo: MessageInfo?): Boolean {
        // A message without MessageInfo or without CloudCustomDataModel data can never be deleted.
        // Otherwise MessageActionPolicy decides from the sender side and the model.
        msgInfo ?: return false
        val model = msgInfo.ext as? CloudCustomDataModel ?: return false
        return MessageActionPolicy.canDelete(message.relation().isSelf, model)
    }
}
