/*
 * A mutable draft text and timestamp; the defaults are null text and 0.
 */
package conversation

data class DraftInfo(var content: String? = null, var timestamp: Long = 0)
