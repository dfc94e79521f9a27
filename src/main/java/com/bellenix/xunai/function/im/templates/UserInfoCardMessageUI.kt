/*
 * Draws a chat message that carries a user info card as one Compose ConstraintLayout. The card
 * holds an avatar, auth tags, an age/height/job line, a voice or text signature, a follow button,
 * a jump link and up to five photos. registerMessageType hooks the card into a MessageUIRegister,
 * and the card is drawn only when the message content is a UserInfoCardMessage. One
 * VoiceSignPlayer per instance is shared by every card this instance draws: togglePlayback creates
 * it lazily and binds it to the tapped VoiceSignView, and lifecycle observers attached per card
 * stop it when the screen stops or the activity finishes.
 */
package com.bellenix.xunai.function.im.templates

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.njct.tcthl.R
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.databinding.LayoutImUserInfoCardVoiceSignBinding
import com.bellenix.xunai.function.im.messages.UserInfoCardMessage
import com.bellenix.xunai.function.im.model.IMUserInfoCardModel
import com.bellenix.xunai.function.im.model.IMUserInfoModel
import com.bellenix.xunai.function.im.viewmodel.AppChatViewModel
import com.bellenix.xunai.function.space.UserSpaceActivity
import com.bellenix.xunai.view.VoiceSignView
import messagecontent.MessageContent
import messagetype.messageTypeOf
import messageui.MessageUIRegister
import messageui.registerUI
import player.HomeVideoPlayer as VoiceSignPlayer
import theme.TextSecondary
import toast.ToastUtils
import widget.FollowButton

/**
 * Holds the shared voice player, so the same instance must both register the UI and receive taps
 * for playback to be stopped by the card observers.
 */
class UserInfoCardMessageUI {
    /**
     * Null until the first tap on a voice signature; its voiceView marks which card currently owns
     * playback and is the key every card compares against.
     */
    private var player: VoiceSignPlayer? = null

    @Composable
    private fun UserInfoCard(infoCard: IMUserInfoCardModel) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(10.dp)
        ) {
            // The left column is stacked bottom-up from the avatar: the signature box sits on the
            // avatar's bottom, the info text sits on the signature, and the tag row sits on the
            // info text.
            val (
                avatar,
                tagRow,
                infoText,
                signatureBox,
                followBox,
                jumpText,
                photoColumn
            ) = createRefs()

            // 签名与资料文字不越过关注按钮和跳转文字
            val endBarrier = createStartBarrier(followBox, jumpText)
            // Captured here so the factory and click lambdas below, which run outside composition,
            // can still reach the owner, context and view model.
            val lifecycleOwner = LocalLifecycleOwner.current
            // viewModel() resolves against the nearest ViewModelStoreOwner, so all cards on one
            // screen share this chat view model and its follow state.
            val chatViewModel: AppChatViewModel = viewModel()
            val context = LocalContext.current
            // The follow button reads this view-model state, not any field of infoCard.
            val userInfo by chatViewModel.userInfo.collectAsState()

            // 头像
            val avatarPainter = rememberAsyncImagePainter(
                model = infoCard.avatarSrc,
                placeholder = painterResource(R.drawable.ic_default_avatar),
                error = painterResource(R.drawable.ic_default_avatar),
                fallback = painterResource(R.drawable.ic_default_avatar)
            )
            // Loads infoCard.avatarSrc asynchronously; the default avatar shows while loading, on
            // error and when the source is null.
            Image(
                painter = avatarPainter,
                contentDescription = "avatar",
                modifier = Modifier
                    .size(66.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .constrainAs(avatar) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                    .clickable { openUserSpace(context, infoCard.uid) },
                contentScale = ContentScale.Crop
            )

            // 语音签名或文字签名
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 6.dp)
                    .constrainAs(signatureBox) {
                        // Pinned between the avatar's end and the barrier; preferredWrapContent
                        // lets the box shrink when the follow button or jump text leaves less
                        // room.
                        bottom.linkTo(avatar.bottom)
                        start.linkTo(avatar.end)
                        end.linkTo(endBarrier)
                        height = Dimension.wrapContent
                        width = Dimension.preferredWrapContent
                    }
            ) {
                // The voice view replaces the text signature entirely when the card has a voice
                // signature.
                if (infoCard.hasVoiceSignature()) {
                    // The factory runs once per created view, so the observer and listeners below
                    // are set up once per binding, while the trailing update block runs on every
                    // recomposition.
                    AndroidViewBinding(
                        factory = { inflater, parent, attachToParent ->
                            val binding = LayoutImUserInfoCardVoiceSignBinding.inflate(inflater, parent, attachToParent)
                            val observer = object : LifecycleEventObserver {
                                // Called for every lifecycle event of the screen owner while this
                                // observer is registered.
                                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                                    // 仅在正在播放本卡片的语音签名时停止
                                    fun release() = player?.apply {
                                        // A different card's view means another card owns
                                        // playback, so that card is left playing.
                                        if (voiceView == binding.voiceSign) {
                                            autoCompletion()
                                            // Clearing voiceView frees the player, so a later
                                            // detach of this card removes its observer normally.
                                            voiceView = null
                                        }
                                    }

                                    (source as? Activity)?.let {
                                        // A finishing activity stops playback regardless of which
                                        // event arrived.
                                        if (it.isFinishing) {
                                            release()
                                        }
                                    }
                                    // Example: ON_PAUSE has targetState STARTED and keeps playing,
                                    // whereas ON_STOP has targetState CREATED and ON_DESTROY
                                    // DESTROYED, and both stop it.
                                    if (!event.targetState.isAtLeast(Lifecycle.State.STARTED)) {
                                        release()
                                    }
                                }
                            }
                            // The observer lives while the card is on screen, so cards scrolled away
                            // don't pile up; one still playing keeps it, so leaving the screen stops it.
                            binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                                // Re-attaching after a scroll registers the observer again; if it
                                // was kept while playing, the lifecycle ignores the repeated add.
                                override fun onViewAttachedToWindow(v: View) = lifecycleOwner.lifecycle.addObserver(observer)
                                override fun onViewDetachedFromWindow(v: View) {
                                    // The comparison is made at detach time, so a card scrolled
                                    // off while playing keeps its observer until playback ends or
                                    // the screen stops.
                                    if (player?.voiceView != binding.voiceSign) lifecycleOwner.lifecycle.removeObserver(observer)
                                }
                            })
                            binding.voiceSign.setOnClickListener { togglePlayback(it as VoiceSignView) }
                            binding
                        },
                        modifier = Modifier.size(86.dp, 18.dp)
                    ) {
                        // Re-applied on each recomposition, so a reused view shows the current
                        // card's voice signature.
                        voiceSign.setVoiceSign(infoCard.voiceSignature)
                    }
                } else {
                    // A null signature shows as an empty single line, which still keeps its slot
                    // in the chain above.
                    Text(
                        text = infoCard.signature ?: "",
                        color = TextSecondary,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }

            // 年龄｜身高｜职业
            Text(
                text = buildInfoText(infoCard),
                modifier = Modifier
                    .padding(start = 6.dp, bottom = 3.dp)
                    .constrainAs(infoText) {
                        // Chained above the signature box, so its vertical position follows
                        // whichever signature variant is shown.
                        bottom.linkTo(signatureBox.top)
                        // Horizontally bounded by the avatar and the barrier, matching the
                        // signature box.
                        linkTo(avatar.end, endBarrier)
                        height = Dimension.wrapContent
                        width = Dimension.preferredWrapContent
                    },
                color = TextSecondary,
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // 认证标签
            Row(
                modifier = Modifier
                    .padding(start = 6.dp, bottom = 8.dp)
                    .height(15.dp)
                    .constrainAs(tagRow) {
                        // Its fixed 15dp height keeps the tag row's space even when there are no
                        // tags, so the left column stays aligned with the avatar.
                        bottom.linkTo(infoText.top)
                        start.linkTo(avatar.end)
                    }
            ) {
                // A null authInfo draws no icons.
                infoCard.authInfo?.let { authInfo ->
                    val personIcon = if (authInfo.isSamePerson) R.drawable.ic_im_target_info_card_real_person
                    else R.drawable.ic_im_target_info_card_unreal_person
                    // Each flag only chooses between a verified and an unverified icon, so both
                    // icons are always drawn whenever authInfo exists.
                    val nameIcon = if (authInfo.isRealName) R.drawable.ic_im_target_info_card_real_name
                    else R.drawable.ic_im_target_info_card_unreal_name
                    Image(
                        painter = painterResource(personIcon),
                        contentDescription = "tag_person"
                    )
                    Image(
                        painter = painterResource(nameIcon),
                        contentDescription = "tag_name",
                        modifier = Modifier.padding(start = 4.dp)
                    )
                }
            }

            // 跳转主页
            Text(
                text = stringResource(R.string.im_user_info_card_jump),
                modifier = Modifier
                    .constrainAs(jumpText) {
                        // Bottom-aligned with the avatar, opposite the signature; together with
                        // the follow box it forms the barrier that limits the text.
                        bottom.linkTo(avatar.bottom)
                        end.linkTo(parent.end)
                    }
                    .clickable { openUserSpace(context, infoCard.uid) },
                color = Color(0xFFFF5E83),
                fontSize = 12.sp
            )

            // 关注按钮
            Box(
                modifier = Modifier.constrainAs(followBox) {
                    // Top-aligned with the avatar on the far end; its box stays in place even when
                    // the button is hidden.
                    end.linkTo(parent.end)
                    top.linkTo(avatar.top)
                }
            ) {
                // The button is hidden once isFollowed accepts the current isFollowing value.
                if (!IMUserInfoModel.isFollowed(userInfo.isFollowing)) {
                    FollowButton(12.sp, DpSize(66.dp, 28.dp), 5.dp) {
                        // Each value emitted by the follow result, while lifecycleOwner is active,
                        // shows the success toast.
                        chatViewModel.followUser(context as Activity, true).observe(lifecycleOwner) {
                            ToastUtils.show(context.getString(R.string.im_follow_success))
                        }
                    }
                }
            }

            // 照片，最多5张，每行5张
            infoCard.photos?.take(5)?.let { photos ->
                val spacing = 8.dp
                // take(5) has already capped the list, so size is at most 5.
                val size = photos.size
                // Example: 3 photos give 3 / 5 + 1 = 1 row, while an empty list gives 0 rows and
                // no padding.
                val rows = if (photos.isEmpty()) 0 else size / 5 + 1
                Column(
                    modifier = Modifier
                        .constrainAs(photoColumn) {
                            // Only the top is linked, so the grid starts directly under the
                            // avatar.
                            top.linkTo(avatar.bottom)
                        }
                        .padding(top = if (size > 0) 9.dp else 0.dp, bottom = 2.dp)
                ) {
                    for (row in 0 until rows) {
                        Row {
                            for (column in 0 until 5) {
                                // The row-major index maps a cell to its photo, e.g. row 0, column
                                // 3 is photos[3].
                                val index = row * 5 + column
                                if (index < size) {
                                    // Spacers go only between filled cells, giving 8dp gaps and
                                    // none before the first photo.
                                    if (column > 0) {
                                        Spacer(modifier = Modifier.width(spacing))
                                    }
                                    // Weight 1 with propagated min constraints makes the square
                                    // image fill its share of the row width.
                                    Box(
                                        modifier = Modifier.weight(1f),
                                        propagateMinConstraints = true
                                    ) {
                                        // Every photo opens the user's space, the same target as
                                        // the avatar and the jump text.
                                        Image(
                                            painter = rememberAsyncImagePainter(
                                                model = photos[index],
                                                placeholder = painterResource(R.drawable.ic_default_avatar),
                                                error = painterResource(R.drawable.ic_default_avatar),
                                                fallback = painterResource(R.drawable.ic_default_avatar)
                                            ),
                                            contentDescription = "photo$index",
                                            modifier = Modifier
                                                .aspectRatio(1f)
                                                .clip(RoundedCornerShape(10.dp))
                                                .clickable { openUserSpace(context, infoCard.uid) },
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                } else {
                                    // Empty trailing cells keep their weight, so 2 photos stay
                                    // about a fifth of the row wide instead of stretching.
                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun registerMessageType(register: MessageUIRegister) {
        // Registered for the general MessageContent type as a custom UI, so the lambda itself
        // filters and draws nothing for other content.
        register.registerUI(messageTypeOf(MessageContent), custom = true) { _, message, _ ->
            val content = message.content
            if (content is UserInfoCardMessage) {
                UserInfoCard(content.infoCard)
            }
        }
    }

    /**
     * Joins age, height and job with "｜" only between nonblank parts. Example: age 25, height
     * "170cm" and a null job give "25岁｜170cm"; a null age, empty height and job "teacher" give
     * just "teacher".
     */
    private fun buildInfoText(infoCard: IMUserInfoCardModel): String = with(infoCard) {
        val sb = StringBuilder()
        sb.append(if (age != null) "${age}岁" else "")

        val heightText = if (!height.isNullOrEmpty()) height else ""
        if (sb.isNotBlank() && heightText.isNotBlank()) {
            sb.append("｜")
        }
        sb.append(heightText)

        val jobText = if (!job.isNullOrEmpty()) job else ""
        if (sb.isNotBlank() && jobText.isNotBlank()) {
            sb.append("｜")
        }
        sb.append(jobText).toString()
    }

    private fun togglePlayback(voice: VoiceSignView) {
        // A player whose context is gone is replaced, and the application context is used so the
        // player does not hold an activity.
        if (player == null || player!!.context == null) {
            player = VoiceSignPlayer(MyApplication.getInstance())
        }
        player!!.run {
            // A tap on any card while audio is playing pauses it; it does not switch playback to
            // the tapped card.
            if (isPlaying()) {
                pause()
            } else {
                // Reset runs before rebinding voiceView, so the previous card's view is detached
                // from the player first.
                reset()
                voiceView = voice
                play()
            }
        }
    }

    private fun openUserSpace(context: Context, uid: String?) {
        // A null uid makes the avatar, photo and jump taps do nothing.
        uid?.let {
            UserSpaceActivity.start(context, it)
        }
    }
}
