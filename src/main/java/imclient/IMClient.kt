/*
 * Wraps the IM SDK and the app's service in one shared client whose calls answer through LiveData
 * or through callbacks bound to a lifecycle. login hands the SDK callback's result to a new
 * LiveData. send listens on the app's event bus for the progress events of one message, matched by
 * the id it had before sending, and stops listening at the first result that is not progress.
 * observeConnectStatus and observeMessages pass SdkHost's connection state and the bus's message
 * events to a plain lambda while the owner lives.
 */
package imclient

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.AppContextHolder
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import eventbus.EventBus
import imevent.ActionResult
import imevent.IMConnectEvent
import imevent.IMSendResultEvent
import message.ChatMessage
import model.IMMessageEvent
import sdkhost.SdkHost

/**
 * Sign-in, sending and observing for a client of the IM service.
 */
class IMClient private constructor() {

    fun login(account: String, userSig: String): LiveData<ActionResult> {
        // A new LiveData for each call holds the single result, so observers see nothing until the
        // SDK answers; postValue lets the callback set it from whatever thread it runs on.
        val result = MutableLiveData<ActionResult>()
        V2TIMManager.getInstance().login(account, userSig, object : V2TIMCallback {
            override fun onSuccess() = result.postValue(ActionResult.ActionSucceeded)
            override fun onError(code: Int, desc: String?) = result.postValue(ActionResult.ActionFailed(code, desc))
        })
        return result
    }

    /** Each step of the send, until it succeeds or fails. */
    fun send(message: ChatMessage): LiveData<IMSendResultEvent> {
        val result = MutableLiveData<IMSendResultEvent>()
        val service = AppContextHolder.instance
        // The id is read before sending because progress events carry the message's old id
        // (oldMsgId), while the sent message may get a new one.
        val oldId = message.msgID
        val observer = object : Observer<IMMessageEvent> {
            override fun onChanged(value: IMMessageEvent) {
                if (value !is IMMessageEvent.MessageSendProgress || value.oldMsgId() != oldId) return
                val sendResult = value.sendResult()
                result.postValue(sendResult)
                // Progress keeps the observer in place; the first SendSucceeded or SendFailed
                // removes it, so a finished send stops listening.
                if (sendResult !is IMSendResultEvent.SendProgress) EventBus.removeMessageObserver(service, this)
            }
        }
        // The observer is registered before service.send, so an event raised during the send is
        // not missed.
        EventBus.observeMessageEvent(service, false, observer)
        service.send(message)
        return result
    }

    fun observeConnectStatus(owner: LifecycleOwner, observer: (IMConnectEvent) -> Unit) {
        SdkHost.get().connectStatus().observe(owner) { observer(it) }
    }

    /** Message events of the IM service while owner lives. */
    fun observeMessages(owner: LifecycleOwner, observer: (IMMessageEvent) -> Unit) {
        val service = AppContextHolder.instance
        val busObserver = Observer<IMMessageEvent> { observer(it) }
        EventBus.observeMessageEvent(service, false, busObserver)
        // The bus listener is removed only when the owner reaches ON_DESTROY, which ties its life
        // to the owner's.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) EventBus.removeMessageObserver(service, busObserver)
        })
    }

    companion object {
        /**
         * The class holds no fields, so every caller shares the same client.
         */
        private val client = IMClient()

        fun getInstance(): IMClient = client
    }
}
