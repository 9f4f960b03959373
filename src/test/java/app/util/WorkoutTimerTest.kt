/*
 * Shows how WorkoutTimer counts. It ticks once per interval on the main looper, passing a count
 * that starts at the given value and rises by one each tick. It stops when cancelled or when its
 * total time is used up. The test advances Robolectric's paused main-looper clock by hand.
 */
package app.util

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WorkoutTimerTest {
    private val ticks = ArrayList<Int>()
    /**
     * A 1000 ms tick interval with the given total and starting count. Each tick is recorded.
     */
    private fun timer(totalMs: Long, start: Int) = object : WorkoutTimer(1000L, totalMs, start) {
        override fun onTick(seconds: Int) { ticks.add(seconds) }
    }

    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun countsUpEverySecondFromItsStartUntilCancelled() {
        val timer = timer(Long.MAX_VALUE, 1)
        timer.start()
        // No tick before the first full second.
        pass(999)
        assertEquals(emptyList<Int>(), ticks)
        pass(2001)
        // By 3000 ms three ticks have fired, counting up from 1.
        assertEquals(listOf(1, 2, 3), ticks)
        timer.cancel()
        pass(5000)
        assertEquals(listOf(1, 2, 3), ticks)
    }

    @Test
    fun stopsAfterItsTotalAndRestartsFromAGivenCount() {
        timer(3000L, 10).start()
        pass(10_000)
        // A 3000 ms total allows three ticks, starting at 10, and nothing follows even after ten
        // seconds.
        assertEquals(listOf(10, 11, 12), ticks)
    }
}
