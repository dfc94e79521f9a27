/*
 * Immutable bus message; uid may be null, while key and value are always present.
 */
package gb

/**
 * The user changed a relation with uid elsewhere in the app: key "follow", "pin" or "mute", value
 * whether it is now on.
 */
class UserActionEvent(private val uid: String?, private val key: String, private val value: Boolean) {
    fun uid(): String? = uid
    fun key(): String = key
    fun value(): Boolean = value
}
