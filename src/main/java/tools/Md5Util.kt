/*
 * Hashes the bytes in one pass. Each byte is formatted as two hex digits, with negative bytes read
 * as unsigned, so -1 gives "ff".
 */
package tools

import java.security.MessageDigest

object Md5Util {
    /** The MD5 digest of bytes as 32 lowercase hex digits. */
    @JvmStatic
    fun md5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
