/*
 * Callbacks a call reports through: video start, finish and failure.
 */
package call.listener

interface CallListener {
    object CallListenerHelper{
        fun attach(listener:CallListener){

        }
    }
    fun onVideoStart()
    fun onFinish()
    fun onFail()
}
