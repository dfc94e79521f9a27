/*
 * Returns a constant channel name, the same on every call.
 */
package tools

object ChannelUtil {
    /** The distribution channel this build was made for. */
    @JvmStatic
    fun getChannel(): String = "official"
}
