/*
 * Runs when a connection is made; it only writes a debug line under its own tag.
 */
package imhandler

import log.Logger

/** Runs when the IM connection is (re)established. */
object IMConnectHandler {
    fun onConnected() {
        Logger.d("IMConnectHandler", "IM connected")
    }
}
