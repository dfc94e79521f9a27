/*
 * Builds one-to-one conversation wrappers from a target ID, avatar, title and optional preview
 * text, and shares a single instance through its companion.
 */
package conversation

import message.MessageFactory

class ConversationFactory {

    fun createConversation(targetID: String, avatar: Any, title: String, text: String?, timestamp: Long? = null): IMConversation {
        val message = text?.let { MessageFactory.getInstance().createTextMessage(targetID, text) }
        // The timestamp override only applies when text was given: with null text there is no last
        // message, so the timestamp is dropped.
        timestamp?.let { message?.message?.timestamp = timestamp }

        return IMConversation().apply {
            conversation = Conversation(
                conversationType = 1,
                c2cUserID = targetID,
                c2cNickname = title,
                c2cFaceUrl = avatar,
                lastMessage = message
            )
        }
    }


    companion object{
        private var instance = ConversationFactory()

        fun getInstance():ConversationFactory{
            return instance
        }
    }
}
