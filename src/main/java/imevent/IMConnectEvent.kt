/*
 * The states of the IM connection as observeConnectStatus delivers them.
 */
package imevent

sealed class IMConnectEvent {
    object Connecting : IMConnectEvent()
    object Connected : IMConnectEvent()
    class ConnectFailed(val code: Int, val msg: String?) : IMConnectEvent()
    object KickedOffline : IMConnectEvent()
    object TokenExpired : IMConnectEvent()

    /**
     * The string is the class's simple name, so ConnectFailed prints without its code or msg.
     */
    override fun toString(): String = javaClass.simpleName
}
