/*
 * A dialog shown when the love house is still locked, pairing the user's avatar with the chat
 * partner's and a message about how many more are needed to unlock it. Everything is bound once at
 * construction from the model and chat info, and the dialog closes only through its confirm
 * button.
 */
package app.chat.callbutton

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.DialogImLoveHouseTipsBinding
import com.bellenix.xunai.function.im.model.IMUserInfoModel
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import app.dialog.BaseDialog
import coil.Coil
import coil.request.ImageRequest

class LoveHouseTipsDialog(context: Context, model: IMUserInfoModel, chatInfo: ChatInputInfo) :
    BaseDialog(context) {
    private val binding = DialogImLoveHouseTipsBinding.inflate(LayoutInflater.from(context))

    init {
        // With cancel disabled, back and outside taps do nothing, leaving the confirm button as
        // the only way to close the dialog.
        setCancelable(false)
        val leftAvatarView = binding.ivAvatarLeft
        // Coil loads the image asynchronously into the view, so the dialog can show before the
        // avatar arrives.
        Coil.imageLoader(leftAvatarView.context).enqueue(ImageRequest.Builder(leftAvatarView.context).data(model.avatarSrc).target(leftAvatarView).build())
        var rightAvatar = model.targetAvatarSrc
        // A null or blank target avatar falls back to the chat info's avatar, so the right side
        // still gets an image when the model lacks one.
        if (rightAvatar == null || rightAvatar.isBlank()) {
            rightAvatar = chatInfo.avatar
        }
        val rightAvatarView = binding.ivAvatarRight
        Coil.imageLoader(rightAvatarView.context).enqueue(ImageRequest.Builder(rightAvatarView.context).data(rightAvatar).target(rightAvatarView).build())
        // The count is formatted into the string resource and the result parsed as HTML, so markup
        // in the resource is rendered as styling.
        binding.tvContent.text = Html.fromHtml(context.getString(R.string.love_house_open_tips, model.targetNumForUnlockloveRoom))
        binding.btnConfirm.setOnClickListener {
            dismiss()
        }
        setContentView(binding.root)
    }
}
