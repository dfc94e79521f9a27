package messagetype

import messagecontent.MessageContent

/** The message type (ChatMessage.dataType) whose contents are of this kind: custom contents are 5. */
fun messageTypeOf(@Suppress("UNUSED_PARAMETER") kind: MessageContent.Companion): Int = 5
