package popkey

import popup.FlaggedChatMessage

/** The flag set on a message once its pop has been looked at. */
fun popKey(owner: FlaggedChatMessage.Companion): String = owner.FLAG_POP

/** The flag set on a message once its pop has been shown. */
fun displayKey(owner: FlaggedChatMessage.Companion): String = owner.FLAG_DISPLAY
