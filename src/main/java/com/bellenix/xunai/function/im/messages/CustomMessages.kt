/*
 * Maps the app's custom message object names to model classes and moves those models to and from
 * JSON with one shared Gson. objectNameOf finds the name for a model by its exact runtime class.
 * parse turns a name and a JSON body into an instance of that class, and toJson writes any model
 * back out.
 */
package com.bellenix.xunai.function.im.messages

import com.bellenix.xunai.function.im.messages.extension.ExtensionMessage
import com.google.gson.Gson

/** The app's custom message kinds by object name, and their JSON form on the wire. */
object CustomMessages {
    private val gson = Gson()
    /**
     * A linked map keeps the listed order for the scan in objectNameOf; each class appears once,
     * so the order never changes which name is found.
     */
    private val types: Map<String, Class<*>> = linkedMapOf(
        "HH:GiftMsg" to GiftMessage::class.java,
        "HH:TipsMsg" to TipsMessage::class.java,
        "HH:IMRichTextMsg" to RichTextMessage::class.java,
        "HH:NotifyInfoMessage" to NotifyInfoMessage::class.java,
        "HH:CallEndTipsMsg" to CallEndMessage::class.java,
        "HH:ExtensionMsg" to ExtensionMessage::class.java,
        "HH:HasGreetedMsg" to HasGreetedMessage::class.java,
        "HH:HasSentTagMsg" to HasSentTagMessage::class.java,
        "HH:HoneyOnlineMsg" to HoneyOnlineMessage::class.java,
        "HH:HongBaoPopMsg" to HongBaoPopMessage::class.java,
        "HH:IMRecommendLevelMsg" to IMRecommendLevelMessage::class.java,
        "HH:CallUnReadNumMsg" to CallUnReadNumMessage::class.java,
        "HH:QuitSMatchMsg" to QuitSMatchMessage::class.java,
        "HH:MatchNotificationMsg" to MatchNotificationMsg::class.java,
        "HH:InfoDialogMsg" to InfoDialogMessage::class.java,
        "HH:OnTVMsg" to OnTVMessage::class.java,
        "HH:AttentionPopMsg" to AttentionPopMessage::class.java,
        "HH:CouponChangeMsg" to CouponChangeMessage::class.java,
        "HH:VCallInviteMsg" to VCallInviteMessage::class.java,
        "HH:ApplyClearAccountMsg" to ApplyClearAccountMsg::class.java,
        "HH:UserInfoCardMsg" to UserInfoCardMessage::class.java,
    )

    /**
     * Compares classes exactly, so a subclass of a listed model gets null; the scan is linear over
     * the 21 entries.
     */
    fun objectNameOf(content: Any): String? = types.entries.firstOrNull { it.value == content.javaClass }?.key

    /** null for an unknown name or JSON that doesn't fit it. */
    fun parse(objectName: String?, json: String?): Any? {
        // A null or unlisted objectName finds no entry and returns null before Gson is touched.
        val type = types[objectName] ?: return null
        return try {
            // A null body is parsed as an empty object, giving the class's default field values,
            // e.g. CallEndMessage with callType 0.
            gson.fromJson(json ?: "{}", type)
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * Not checked against the map: any object is serialized, listed or not.
     */
    fun toJson(content: Any): String = gson.toJson(content)
}
