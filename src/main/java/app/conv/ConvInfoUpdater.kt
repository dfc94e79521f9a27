/*
 * Refreshes conversation info for registered delegates on the main thread, using ConvRepository. A
 * main-looper handler runs a full refresh every 60 seconds and a per-key refresh 3 seconds after
 * scheduleKeyWork. Both kinds end in doWork, which reads the repository once and hands the list to
 * delegates. While inactive, requests collect in pendingKeys, and resume replays them. The first
 * delegate added starts the periodic loop, and removing the last one stops it.
 */
package app.conv

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.GuardedBy
import androidx.collection.ArraySet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import log.Logger

class ConvInfoUpdater private constructor() {

    companion object {
        private val updater: ConvInfoUpdater by lazy { ConvInfoUpdater() }

        fun getInstance(): ConvInfoUpdater = updater

        private val TAG = ConvInfoUpdater::class.java.simpleName
    }

    /**
     * Gates all work; addDelegate or resume sets it true, and pause or removal of the last
     * delegate sets it false.
     */
    private val active = AtomicBoolean(false)

    private val pendingLock = Any()

    private val delegateLock = Any()

    /**
     * Keys requested while inactive; a null entry stands for a full refresh of every delegate.
     */
    @GuardedBy("pendingLock")
    private var pendingKeys: ArraySet<String?> = ArraySet()

    private val delegates = ConcurrentHashMap<String, ConvInfoDelegate>()

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Periodic full refresh; it reposts itself only while active, so a pause ends the
                // loop.
                1 -> {
                    removeMessages(1)
                    doWork(null)
                    if (active.get()) {
                        postDelayedWork()
                    }
                }

                // What 2 is a debounced refresh of one delegate's keys; other keys' messages stay.
                2 -> {
                    removeMessages(2, msg.obj)
                    doWork(msg.obj as String)
                }
            }
        }
    }

    /**
     * Refreshes one delegate's keys, or all delegates' keys for a null key; delegates get the data
     * later, from a coroutine.
     */
    private fun doWork(key: String?) {
        Logger.d(TAG, "do work ,key = $key")
        // While inactive, the request is remembered for resume, and the periodic message is
        // dropped, which stops the loop. Other keys' queued messages remember themselves as they run.
        if (!active.get()) {
            synchronized(pendingLock) { pendingKeys.add(key) }
            handler.removeMessages(1)
            Logger.d(TAG, "updater is not active")
            return
        }
        val uniqueKeys: MutableSet<String> = ArraySet()
        if (key == null) {
            for (value in delegates.values) {
                uniqueKeys.addAll(value.getKeys())
            }
        } else {
            val delegate = delegates[key]
            if (delegate == null) return
            val list = delegate.getKeys() ?: return
            uniqueKeys.addAll(list)
        }
        // With no keys to ask for, no repository query is made and no delegate is updated.
        if (uniqueKeys.isEmpty()) return
        GlobalScope.launch(Dispatchers.Main) {
            // Only the first emission is taken, so each run is a one-shot read. On a full refresh,
            // every delegate gets the same combined list.
            ConvRepository.observeConvInfos(uniqueKeys.toList()).first()?.let {
                Logger.d(TAG, "collected , invoke refresh")
                withContext(Dispatchers.Main) {
                    if (key == null) {
                        for (value in delegates.values) {
                            value.update(it)
                        }
                    } else {
                        delegates[key]?.update(it)
                    }
                }
            }
        }
        Logger.d(TAG, "finish work ")
    }

    private fun startScheduling() {
        postDelayedWork()
    }

    private fun cancelPendingWork() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun postDelayedWork() {
        Logger.d(TAG, "scheduledWork ")
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 60000L)
    }

    fun addDelegate(delegate: ConvInfoDelegate) {
        synchronized(delegateLock) {
            this.delegates[delegate.getKey()] = delegate
            // getAndSet starts scheduling only on the switch from inactive to active, so later
            // additions do not reset the timer.
            if (!this.active.getAndSet(true)) {
                startScheduling()
            }
        }
    }

    fun cancelKeyWork(uniqueKey: String) {
        handler.removeMessages(2, uniqueKey)
    }

    /**
     * Any queued message carrying this same key object is removed first, so the refresh runs 3
     * seconds after the latest call.
     */
    fun scheduleKeyWork(uniqueKey: String) {
        handler.removeMessages(2, uniqueKey)
        val message = Message.obtain()
        message.what = 2
        message.obj = uniqueKey
        handler.sendMessageDelayed(message, 3000)
    }

    /**
     * Only clears the flag; queued messages still run, and doWork records their keys as pending.
     */
    fun pause() {
        Logger.d(TAG, "pause")
        active.set(false)
    }

    /**
     * A key is recorded only for a registered delegate and is refreshed on the next resume.
     */
    fun addPendingKey(uniqueKey: String) {
        synchronized(pendingLock) {
            if (delegates.containsKey(uniqueKey)) pendingKeys.add(uniqueKey)
        }
    }

    fun removeDelegate(uniqueKey: String) {
        synchronized(delegateLock) {
            this.delegates.remove(uniqueKey)
            // With no delegates left, all queued periodic and per-key messages are discarded.
            if (delegates.isEmpty()) {
                active.set(false)
                cancelPendingWork()
            }
        }
    }

    fun resume() {
        Logger.d(TAG, "resume")
        // Becomes active only if delegates are registered, and then restarts the periodic loop
        // that a pause stopped.
        this.active.set(delegates.isNotEmpty())
        if (active.get()) startScheduling()
        synchronized(pendingLock) {
            // 消费所有待处理的更新
            if (pendingKeys.isNotEmpty()) {
                // A pending full refresh covers every key, so the individual keys are skipped
                // then.
                if (pendingKeys.contains(null)) {
                    doWork(null)
                } else {
                    for (pendingKey in pendingKeys) {
                        doWork(pendingKey)
                    }
                }
                pendingKeys.clear()
            }
        }
    }
}
