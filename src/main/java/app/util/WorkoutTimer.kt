/*
 * Abstract main-thread ticker: start schedules the first tick tickMs after now, and each tick
 * reschedules itself at an absolute uptime on a fixed grid, so a late tick does not push the later
 * ones back. Subclasses supply onTick; start may be called again at any time, since it first
 * removes any pending tick and resets the count.
 */
package app.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A count-up ticker on the main thread: every tickMs it calls onTick with the count, the first
 * tick giving startSeconds and each later one a second more, until totalMs have passed or
 * cancel is called.
 */
abstract class WorkoutTimer(
    private val tickMs: Long,
    private val totalMs: Long,
    private val startSeconds: Int
) {
    private val handler = Handler(Looper.getMainLooper())
    private var startUptime = 0L
    private var ticks = 0

    private val tick = object : Runnable {
        override fun run() {
            ticks++
            onTick(startSeconds + ticks - 1)
            // Stops once ticks × tickMs reaches totalMs: tickMs 1000 and totalMs 3000 give three
            // ticks and no more; a totalMs of 0 still gives one, since start always posts the
            // first tick.
            if (ticks * tickMs < totalMs) {
                // The due time comes from startUptime, not from now: with tickMs 1000, tick 3 is
                // due at start + 3000 however late tick 2 ran.
                handler.postAtTime(this, startUptime + (ticks + 1) * tickMs)
            }
        }
    }

    abstract fun onTick(seconds: Int)

    fun start() {
        // Removes a tick still pending from an earlier start, so two chains never run at once.
        cancel()
        ticks = 0
        startUptime = SystemClock.uptimeMillis()
        handler.postAtTime(tick, startUptime + tickMs)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
