/*
 * Receives conversation info lists for the keys it reports under its own registration key.
 */
package app.conv

import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo

interface ConvInfoDelegate {

    fun getKey(): String

    fun getKeys(): List<String>

    fun update(list: List<ConvInfo>)
}
