package com.bellenix.xunai.function.im.chat

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import chat.AttentionPopBar
import app.chat.ChatMenuController
import chat.ChatTopBar
import com.bellenix.xunai.function.im.chat.IntimacyBar
import chat.TopTipsBar
import app.chat.WeChatEntranceHelper
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.LayoutImLoveHouseTipsDialogBinding
import com.bellenix.xunai.function.im.messages.AttentionPopMessage
import com.bellenix.xunai.function.im.extra.observeOnce
import com.bellenix.xunai.function.im.model.IMUserInfoModel
import com.bellenix.xunai.function.im.storage.user.IMUserData
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.imui.databinding.ActivityChatBinding
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import app.core.AppContextHolder
import app.core.observeUnread
import app.core.removeUnreadObserver
import deeplink.DeepLinkRouter
import model.ConversationEvent
import app.chat.callbutton.LoveHouseTipsDialog
import im.userdata.UserDataHolder
import util.DensityUtil
import toast.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

class ActionBarLogic(
    val activity: AppChatActivity,
    vm: AppChatViewModel,
    info: ChatInputInfo,
    private val binding: ActivityChatBinding,
    val onBack: () -> Unit,
) {
    var viewModel: AppChatViewModel = vm
        private set

    var info: ChatInputInfo = info
        set(value) {
            field = value
            // The menu controller captures the conversation info when built, so it is rebuilt
            // here; otherwise the menu would keep acting on the previous info.
            menuController = ChatMenuController(activity, viewModel, field)
        }

    private var menuController = ChatMenuController(activity, viewModel, this.info)

    private val attentionPopFlow = MutableStateFlow<AttentionPopMessage?>(null)

    private fun getTodayDate(): String {
        // The default locale and pattern give a string like "2024-05-31". It is compared as a
        // string against the stored date, so it counts local calendar days.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Date())
    }

    // Reserved conversation ids get no WeChat entrance, menu or top tips
    private fun isSpecialUser(): Boolean {
        return "1000" == info.id || "1001" == info.id || "1002" == info.id
    }

    private fun openLink(url: String) {
        DeepLinkRouter.dispatchUrl(activity, url)
    }

    private fun saveLoveHouseTipsDate(user: IMUserData, date: String) {
        user.showLoveHouseTipsDate = date
        UserDataHolder.getInstance().saveUserData(user)
    }

    private fun handleAttentionUser(info: IMUserInfoModel) {
        if (info.bubbleTips.isNullOrBlank()) {
            return
        }
        // This throws if targetUid is null. It is only reached when bubbleTips is non-blank.
        val userDataLive = UserDataHolder.getInstance().loadUserData(info.targetUid!!)
        // Each call observes its own load once, so observers don't pile up on the activity; the
        // date check in showLoveHouseTips stops repeats.
        userDataLive.observeOnce(activity) { userData ->
            showLoveHouseTips(info, userData)
        }
    }

    private fun showLoveHouseTips(
        info: IMUserInfoModel,
        userData: IMUserData?,
    ) {
        val date = getTodayDate()
        // The tip shows at most once per calendar day per user. The date is saved before the view
        // is inflated, so when the saved data is emitted again the dates match and nothing is
        // shown twice. Null user data shows nothing.
        if (userData != null && userData.showLoveHouseTipsDate != date) {
            saveLoveHouseTipsDate(userData, date)
            val tipsBinding = LayoutImLoveHouseTipsDialogBinding.inflate(LayoutInflater.from(activity))
            tipsBinding.tipsText.text = info.bubbleTips
            val params =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = DensityUtil.dpToPx(44f)
            params.leftMargin = DensityUtil.dpToPx(16f)
            params.rightMargin = DensityUtil.dpToPx(16f)
            binding.tipsContainer.addView(tipsBinding.root, params)
            // The tip is removed after 3000 ms unless the activity is already finishing.
            binding.tipsContainer.postDelayed({
                if (!activity.isFinishing) {
                    binding.tipsContainer.removeView(tipsBinding.root)
                }
            }, 3000L)
        }
    }

    fun show() {
        // Collection pauses while the activity is not resumed, so tips are not added to a hidden
        // screen.
        activity.lifecycleScope.launchWhenResumed {
            viewModel.userInfo.collectLatest {
                // info is read at emission time, so after the info setter runs, only updates for
                // the new id pass.
                if (it.targetUid == info.id) {
                    handleAttentionUser(it)
                }
            }
        }
        val view = ComposeView(activity)
        view.setContent {
            val lifecycleOwner = LocalLifecycleOwner.current
            var unreadCount by remember { mutableStateOf(0) }
            // Keyed on the lifecycle owner, so a new owner re-registers. onDispose removes the
            // observer so registrations do not pile up.
            DisposableEffect(lifecycleOwner) {
                val observer =
                    Observer<ConversationEvent.UnreadCountChanged> { event ->
                        unreadCount = event.count.toInt()
                    }
                AppContextHolder.instance.observeUnread(lifecycleOwner, true, observer)
                onDispose {
                    AppContextHolder.instance.removeUnreadObserver(observer)
                }
            }
            val data = viewModel.userInfo.collectAsState()
            Column {
                Box {
                    ChatTopBar(
                        unreadCount = unreadCount,
                        onClick = {
                            onBack.invoke()
                        },
                        start = {
                            val topStyle = data.value.topStyle
                            Box {
                                // Only topStyle 1 shows the plain name, falling back to info.name
                                // when targetNickName is null. Any other value shows the intimacy
                                // bar.
                                if (topStyle == 1) {
                                    Text(
                                        data.value.targetNickName ?: info.name.orEmpty(),
                                        color = Color.White,
                                        fontSize = 16.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                    )
                                } else {
                                    IntimacyBar(
                                        data.value.avatarSrc,
                                        data.value.targetAvatarSrc,
                                        stringResource(R.string.im_intimacy_unit, data.value.honeyNum ?: "0"),
                                    ) {
                                        if (data.value.allowLoveHouse()) {
                                            DeepLinkRouter.dispatchUrl(view.context, data.value.topBarAction)
                                        } else {
                                            // The dialog gets the flow value at click time, not
                                            // the value from the last composition.
                                            LoveHouseTipsDialog(activity, viewModel.userInfo.value, info).show()
                                        }
                                    }
                                }
                            }
                        },
                        end = {
                            /* add number */
                            if (!isSpecialUser()) {
                                val weChatEntranceView =
                                    WeChatEntranceHelper.createEntranceView(activity, data.value.targetWechat)
                                // Only status 1 shows the entrance. The spacer and the more icon
                                // still show for every non-reserved conversation.
                                if (data.value.wxiconDisplayStatus == 1) {
                                    AndroidView(
                                        factory = { _ -> weChatEntranceView.root },
                                        modifier = Modifier
                                            .wrapContentWidth()
                                            .wrapContentHeight()
                                            .clickable {
                                                // The rule page opens only when both wxRuleUrl and
                                                // targetWechat are present. Otherwise the WeChat
                                                // dialog is shown.
                                                if (data.value.wxRuleUrl.isNullOrEmpty() || data.value.targetWechat.isNullOrEmpty()) {
                                                    WeChatEntranceHelper.showWeChatDialog(activity, data.value.targetWechat)
                                                } else {
                                                    DeepLinkRouter.dispatchUrl(activity, data.value.wxRuleUrl)
                                                }
                                            },
                                    )
                                }
                                Spacer(Modifier.width(17.dp))
                                Box(Modifier.width(23.dp)) {
                                    Image(
                                        painter = painterResource(R.drawable.icon_chat_more_theme),
                                        contentDescription = "more action",
                                        contentScale = ContentScale.FillWidth,
                                        modifier = Modifier.clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null,
                                        ) {
                                            // menuController is read at click time, so it reflects the
                                            // latest info set.
                                            menuController.showActionMenu()
                                        },
                                    )
                                }
                            }
                        },
                    )
                    AttentionPopBar(
                        flow = attentionPopFlow,
                        onClick = {
                            viewModel.followUser(activity, true)
                                .observe(activity) {
                                    if (it == true) {
                                        ToastUtils.show(R.string.im_followed)
                                    }
                                }
                        },
                    )
                }
                if (!isSpecialUser()) {
                    if (!data.value.topTips.isNullOrEmpty()) {
                        TopTipsBar(
                            Html.fromHtml(data.value.topTips!!),
                            14.sp,
                        ) {
                            openLink(it)
                        }
                    }
                }
            }
        }
        // Each call adds another ComposeView, so calling show twice stacks two bars.
        binding.chatRoot.addView(view)
    }

    fun onEvent(event: AttentionPopMessage) {
        // Only scene 1 events can raise the follow pop bar.
        if (event.scene != 1) {
            return
        }
        val data = viewModel.userInfo.value
        // The bar is shown only for the open conversation and only while the user is not already
        // followed. A StateFlow skips a value equal to the current one.
        if (event.targetUid == info.id && !IMUserInfoModel.isTrue(data.isFollowing)) {
            attentionPopFlow.value = event
        }
    }
}
