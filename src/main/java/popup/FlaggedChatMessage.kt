/*
 * Wraps a chat message and records, in a map shared by every instance and keyed by message id,
 * which pop keys are already handled. Two wrappers of the same message therefore see the same
 * flags. showPop checks that record, can add the key to it, and posts the wrapper itself on the
 * app's event bus.
 */
package popup

import com.bellenix.module_base.BaseApplication
import message.ChatMessage
import java.util.concurrent.ConcurrentHashMap

/** A message with flags kept by its id, so each pop is handled once per message. */
class FlaggedChatMessage(val message: ChatMessage) {
    fun isHandled(key: String): Boolean = flags[message.msgID]?.contains(key) == true

    /**
     * Shows the message's pop (posted on the app's event bus) unless it was shown before; force
     * shows it again anyway. consume marks it shown.
     */
    fun showPop(key: String, force: Boolean, consume: Boolean) {
        // E.g. after showPop("pop", false, true), a second showPop("pop", false, true) returns
        // here; with consume false the key is never recorded, so every call posts again.
        if (!force && isHandled(key)) return
        // getOrPut makes the set on first use; a concurrent key set keeps adds from different
        // threads apart.
        if (consume) flags.getOrPut(message.msgID) { ConcurrentHashMap.newKeySet<String>() }.add(key)
        BaseApplication.postEvent(this)
    }

    companion object {
        val FLAG_POP = "pop"
        val FLAG_DISPLAY = "display"
        /**
         * Lives in the companion object, so flags last as long as the class does and are never
         * removed here.
         */
        private val flags = ConcurrentHashMap<String, MutableSet<String>>()
    }
}
