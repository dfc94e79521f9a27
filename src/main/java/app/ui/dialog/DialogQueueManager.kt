/*
 * Keeps a priority queue of pending dialogs and shows them one at a time, highest level first.
 * Every method takes a dialog or queue code, yet all of them resolve to the single queue stored
 * under key 0. A dialog is shown only when nothing else is showing, no delay is running and the
 * queue is non-empty. Its dismiss listener removes it and, unless told otherwise, shows the next
 * one. scheduleDelay holds the queue back, and the timer's finish shows the next dialog.
 */
package app.ui.dialog

import android.util.SparseArray
import dialog.priority.AbstractDelayTimer
import dialog.priority.DelayTimer
import dialog.priority.PriorityDialog
import java.util.Comparator
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import log.Logger

object DialogQueueManager {

    private var dialogQueues = SparseArray<PriorityDialogQueue>()
    private const val MAX_QUEUE_SIZE = 8


    // 所有弹框共用同一个队列（key 固定为 0）
    private fun hasQueue(code: Int): Boolean = dialogQueues.indexOfKey(0) >= 0

    private fun getOrCreateQueue(code: Int): PriorityDialogQueue {
        // Created on first use; the code argument does not affect which queue is returned.
        return dialogQueues[0] ?: PriorityDialogQueue().also {
            dialogQueues.put(0, it)
        }
    }

    fun scheduleDelay(dialogCode: Int, delayMs: Long) {
        getOrCreateQueue(dialogCode).startDelay(delayMs)
    }

    fun cancelScheduled(dialogCode: Int) {
        if (hasQueue(dialogCode)) {
            getOrCreateQueue(dialogCode).cancelDelay()
        }
    }

    fun enqueue(dialog: PriorityDialog?): Boolean {
        if (dialog == null) {
            return false
        }
        // Returns false for a dialog that is already queued.
        return getOrCreateQueue(dialog.queueCode()).put(dialog)
    }

    fun enqueueAndShow(dialog: PriorityDialog?, showNext: Boolean) {
        if (dialog == null) {
            return
        }
        if (enqueue(dialog)) {
            // Only a newly accepted dialog triggers a show attempt, and the flag is passed on as
            // showNextForce.
            showNext(dialog.queueCode(), showNext)
        }
    }

    fun showNext(dialogCode: Int, showNextForce: Boolean) {
        if (hasQueue(dialogCode)) {
            getOrCreateQueue(dialogCode).showNextDialog(showNextForce)
        }
    }

    /**
     * 优先级弹框队列
     *
     */
    class PriorityDialogQueue {
        private val dialogQueue: PriorityBlockingQueue<PriorityDialog>
        @Volatile
        private var isShowing = false
        @Volatile
        private var delayTimer: DelayTimer? = null
        private fun getDelayTimer(): DelayTimer {
            // The timer is made once and cached; its finish callback tries to show the next dialog
            // with chaining on.
            return delayTimer ?: object : AbstractDelayTimer() {
                override fun onFinish() {
                    showNextDialog(false)
                }
            }.also { delayTimer = it }
        }

        private val dialogComparator = Comparator { d1: PriorityDialog, d2: PriorityDialog ->
            val d1Group = d1.group()
            val d2Group = d2.group()
            val d1Level = d1.level()
            val d2Level = d2.level()
            Logger.d("DialogPriorityManager", "Compare: $d1 == $d2")
            // Dialogs in the same positive group compare equal when both levels are below 10000, so
            // their order among themselves is not fixed.
            if (d1Level < 10000 && d2Level < 10000 && d1Group == d2Group && d1Group > 0) {
                return@Comparator 0
            } else {
                // PriorityBlockingQueue puts the least element at its head, so returning d2Level -
                // d1Level moves higher levels forward: comparing level 5 with level 20 gives 15,
                // which places the level 20 dialog first.
                d2Level - d1Level
            }
        }


        init {
            synchronized(this) {
                // MAX_QUEUE_SIZE is only the initial capacity; PriorityBlockingQueue is unbounded
                // and grows past 8.
                dialogQueue = PriorityBlockingQueue(MAX_QUEUE_SIZE, dialogComparator)
            }
        }


        fun startDelay(delayMs: Long) {
            getDelayTimer().start(delayMs)
        }

        fun cancelDelay() {
            getDelayTimer().cancel()
        }

        fun hasDelayRemaining(): Boolean {
            return delayTimer != null && delayTimer!!.remaining()>0
        }

        fun put(dialog: PriorityDialog?): Boolean {
            if (dialog == null) {
                return false
            }
            // contains uses equals rather than the comparator, so duplicates are judged by dialog
            // equality.
            if (dialogQueue.contains(dialog)) {
                return false
            }

            // Because the queue is unbounded, offer never waits for the 3 second timeout and
            // returns true.
            val put = dialogQueue.offer(dialog, 3L, TimeUnit.SECONDS)
            Logger.d("DialogPriorityManager", "put: $dialogQueue")

            return put
        }

        fun remove(dialog: PriorityDialog?): Boolean {
            if (dialog == null) {
                return false
            }
            return dialogQueue.remove(dialog)

        }

        fun showNextDialog(showNow: Boolean = false) {
            if (isShowing) {
                return
            }
            // Nothing is shown while a scheduled delay still has time left.
            if (hasDelayRemaining() ) {
                return
            }
            if (dialogQueue.isEmpty()) {
                return
            }
            isShowing = true
            // peek leaves the dialog in the queue until it is dismissed, so it still counts for
            // contains and cannot be enqueued again meanwhile.
            val peek = dialogQueue.peek()
            peek?.showWithDismissListener {
                isShowing = false
                remove(peek)
                peek.onDismiss()
                Logger.d("DialogPriorityManager", "onDismiss: $dialogQueue")
                // With showNow true, the dismissal does not chain to the next dialog, and a later
                // showNext call is needed.
                if (!showNow) {
                    showNextDialog()
                }
            }

        }

    }
}
