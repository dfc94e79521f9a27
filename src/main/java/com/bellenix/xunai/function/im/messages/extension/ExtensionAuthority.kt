/*
 * Carries an authority change and maps its numeric qtype to the Type enum.
 */
package com.bellenix.xunai.function.im.messages.extension

/** The user's authority in the chat with targetUid changed: qtype 1 chat, 2 call, 3 media. */
class ExtensionAuthority(val targetUid: String? = null, val qtype: Int = 0, val allowed: Boolean = false) {
    enum class Type(val qtype: Int) { CHAT(1), CALL(2), MEDIA(3) }

    companion object {
        /**
         * A linear search of the enum; any qtype other than 1, 2 or 3, the default 0 included,
         * gives null.
         */
        fun fromType(qtype: Int): Type? = Type.values().firstOrNull { it.qtype == qtype }
    }
}
