/*
 * Holds the process's single IM SDK host. init starts V2TIMManager once and registers sdkListener,
 * whose callbacks become IMConnectEvent values in a LiveData that observers read. It also keeps
 * the listeners that dispatch passes each IMMessageEvent to. config and context read what init
 * stored, so both depend on init having run.
 */
package sdkhost

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import imclient.UserSigGenerator
import androidx.lifecycle.Observer
import im.events.ChatHistoryListener
import imevent.IMConnectEvent
import model.IMMessageEvent
import sdkconfig.SdkConfig
import sdkconfig.SdkInitParams

/**
 * Starts the IM SDK once per process and keeps its connection status.
 */
class SdkHost private constructor() {
    private var context: Context? = null
    private var params: SdkInitParams? = null
    private val connectStatus = MutableLiveData<IMConnectEvent>()

    private val sdkListener = object : V2TIMSDKListener() {
        override fun onConnecting() = post(IMConnectEvent.Connecting)
        override fun onConnectSuccess() = post(IMConnectEvent.Connected)
        override fun onConnectFailed(code: Int, error: String?) = post(IMConnectEvent.ConnectFailed(code, error))
        override fun onKickedOffline() = post(IMConnectEvent.KickedOffline)
        override fun onUserSigExpired() = post(IMConnectEvent.TokenExpired)
    }

    /**
     * The method is synchronized and checks for a stored context, so concurrent or repeated calls
     * initialise the SDK once. Any params from later calls are ignored.
     */
    @Synchronized
    fun init(context: Context, params: SdkInitParams) {
        if (this.context != null) return
        // Prefers the application context and falls back to the given one only when that is null.
        this.context = context.applicationContext ?: context
        this.params = params
        V2TIMManager.getInstance().initSDK(this.context, UserSigGenerator.SDKAPPID, V2TIMSDKConfig())
        V2TIMManager.getInstance().addIMSDKListener(sdkListener)
    }

    fun isInitialized(): Boolean = context != null

    /** The config init was given (a default one before init). */
    fun config(): SdkConfig = params?.config ?: SdkConfig()

    /** Throws before init. */
    fun context(): Context = context!!

    fun connectStatus(): LiveData<IMConnectEvent> = connectStatus

    private val eventListeners = java.util.concurrent.CopyOnWriteArrayList<ChatHistoryListener>()

    fun addConnectObserver(observer: Observer<IMConnectEvent>) {
        // observeForever is not tied to a lifecycle, so the observer keeps receiving events until
        // it is removed from connectStatus.
        connectStatus.observeForever(observer)
    }

    /** Listeners of the messages received (IMMessageEvent.MessagesReceived). */
    fun addEventListener(listener: ChatHistoryListener) {
        // addIfAbsent keeps a listener from being registered twice.
        eventListeners.addIfAbsent(listener)
    }

    internal fun dispatch(event: IMMessageEvent) {
        // CopyOnWriteArrayList iterates over a snapshot, so listeners may be added during
        // dispatch.
        eventListeners.forEach { it.onEvent(event) }
    }

    private fun post(event: IMConnectEvent) {
        // On the main thread setValue delivers at once. From SDK threads postValue passes the
        // event to the main thread, where only the latest of several quick posts is delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) connectStatus.value = event else connectStatus.postValue(event)
    }

    companion object {
        private val host = SdkHost()

        fun get(): SdkHost = host
    }
}
