/*
 * Contract a queued dialog exposes: the integers the queue orders it by, a show call that reports
 * its dismissal, and onDismiss.
 */
package dialog.priority

/**
 * A dialog that waits its turn in DialogQueueManager: higher level shows first; dialogs of one
 * positive group keep no fixed order among themselves.
 */
interface PriorityDialog {
    fun queueCode(): Int

    fun group(): Int

    fun level(): Int

    /** Shows the dialog; onDismissed runs once it is closed. */
    fun showWithDismissListener(onDismissed: () -> Unit)

    fun onDismiss()
}
