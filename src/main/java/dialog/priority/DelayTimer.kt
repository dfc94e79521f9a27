/*
 * Contract for a restartable one-shot countdown in milliseconds; AbstractDelayTimer implements it.
 */
package dialog.priority

/** A one-shot delay that can be cancelled and asked how long is left. */
interface DelayTimer {
    fun start(delayMs: Long)

    fun cancel()

    /** Milliseconds left, 0 once finished or cancelled. */
    fun remaining(): Long
}
