/*
 * Runs the one-shot timer with a main-looper Handler and one reusable Runnable, and keeps the
 * deadline in endAt for remaining.
 */
package dialog.priority

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** DelayTimer on the main looper; onFinish runs there when the delay ends. */
abstract class AbstractDelayTimer : DelayTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var endAt = 0L
    private val finish = Runnable {
        // Cleared before onFinish, so a start called from inside onFinish keeps its new deadline.
        endAt = 0L
        onFinish()
    }

    abstract fun onFinish()

    override fun start(delayMs: Long) {
        // Removing first makes a second start replace the pending run instead of adding another
        // one.
        handler.removeCallbacks(finish)
        endAt = SystemClock.uptimeMillis() + delayMs
        handler.postDelayed(finish, delayMs)
    }

    override fun cancel() {
        handler.removeCallbacks(finish)
        endAt = 0L
    }

    /**
     * Started with 3000 at uptime 10000, endAt is 13000, so this gives 1500 at uptime 11500; with
     * endAt at 0 the negative difference clamps to 0.
     */
    override fun remaining(): Long = (endAt - SystemClock.uptimeMillis()).coerceAtLeast(0L)
}
