/*
 * Base for the app's IM service, which implements all the IM interfaces in one object and owns a
 * ChatContext. The background and foreground calls flip the context's flag and then publish
 * success to a LiveData kept for each direction. Message observers are added to and removed from
 * the event bus with this service as the owner, so an observer must be removed through the same
 * service that added it.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.im.api.ImDelegate
import eventbus.EventBus
import imevent.ActionResult
import model.IMMessageEvent
import app.im.api.ImRepository
import app.im.api.ImRepositoryDelegate
import app.im.api.ImRepositoryProxy
import app.im.api.ImSettingDelegate

/**
 * The one IM service of the app: every IM API type in one object.
 */
abstract class BaseImService : ImDelegate, ImRepository, ImRepositoryProxy, ImRepositoryDelegate,
    ImSettingDelegate {
    /**
     * Holds the filters, interceptors and background flag that the IM code reads.
     */
    override val chatContext = ChatContext()

    /** The service itself, on the side of the app's lifecycle. */
    val instance: BaseImService
        get() = this

    /**
     * One LiveData for each direction, reused across calls. Each call sets its value with
     * setValue, so these methods must run on the main thread.
     */
    private val background = MutableLiveData<ActionResult>()
    private val foreground = MutableLiveData<ActionResult>()

    /** Puts the IM in background mode; the LiveData gets the result. */
    fun backgroundResult(): LiveData<ActionResult> {
        chatContext.onBackground()
        // The flag changes before the value is set, so an observer that reads
        // chatContext.isBackground sees the new state.
        background.value = ActionResult.ActionSucceeded
        return background
    }

    /** Puts the IM back in foreground mode; the LiveData gets the result. */
    fun foregroundResult(): LiveData<ActionResult> {
        chatContext.onForeground()
        foreground.value = ActionResult.ActionSucceeded
        return foreground
    }

    fun getDelegate(): BaseImService = this

    /** Pins or unpins the one-to-one chat with targetId; the LiveData gets the result. */
    abstract fun pinConversation(targetId: String, pinned: Boolean): LiveData<ActionResult>

    /** Stops handing message events to observer (while the app is in the background). */
    fun removeObserver(observer: Observer<IMMessageEvent>?) {
        // Removal is keyed by this service, matching addObserver; a null observer is ignored in
        // both methods.
        observer?.let { EventBus.removeMessageObserver(this, it) }
    }

    /** Hands message events to observer again. */
    fun addObserver(observer: Observer<IMMessageEvent>?) {
        observer?.let { EventBus.observeMessageEvent(this, false, it) }
    }
}
