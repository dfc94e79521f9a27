/*
 * Builds a sign-in signature as Base64 of a small JSON object naming the account, the app id, the
 * time of signing in seconds and a lifetime, for IMClient.login.
 */
package imclient

import android.util.Base64
import org.json.JSONObject

/**
 * Test UserSig for the local IM service: it names the account and how long it holds. It carries
 * no secret key; the local service checks the account and the expiry only.
 */
object UserSigGenerator {
    const val SDKAPPID = 1400000000
    /**
     * The lifetime in seconds: 7 × 24 × 3600 = 604800, one week.
     */
    private const val EXPIRETIME = 7 * 24 * 3600L

    fun genTestUserSig(userId: String): String {
        val sig = JSONObject()
            .put("TLS.ver", "2.0")
            .put("TLS.identifier", userId)
            .put("TLS.sdkappid", SDKAPPID)
            .put("TLS.expire", EXPIRETIME)
            .put("TLS.time", System.currentTimeMillis() / 1000)
        // NO_WRAP keeps the Base64 text on one line, with no newline characters.
        return Base64.encodeToString(sig.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
