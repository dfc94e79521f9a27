package app.chat

import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import dimens.DimenUtils
import item.MessageItem

/** Which messages the chat's renderer handles and which may be deleted. */
object MessageActionPolicy {
    /** Messages of a chat with a real user; official accounts draw plain. */
    fun canHandle(message: MessageItem): Boolean = !DimenUtils.isOfficialAccount(message.targetId().value)

    /** Own messages, and received ones that carry no reply reward. */
    fun canDelete(isSelf: Boolean, model: CloudCustomDataModel): Boolean = isSelf || model.receiverData == null
}
