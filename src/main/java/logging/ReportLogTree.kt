package logging

import app.util.TimeFormatUtils

import java.util.Date
import state.WorkoutStateHolder

/**
 * Appends each log message, prefixed with the time elapsed since the session started,
 * to the current session's log.
 */
class ReportLogTree : Logger.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        // Messages logged while no session exists are dropped. Priority and tag are not recorded.
        val session = WorkoutStateHolder.getInstance().session ?: return
        // Without a recorded start time the elapsed time is zero.
        val start = session.startTime ?: Date()
        val now = Date()
        val (hours, minutes, seconds) = TimeFormatUtils.toHms(
            TimeFormatUtils.millisToSeconds(now.time - start.time)
        )
        val record = "$hours:$minutes:$seconds $message"
        // The throwable is appended using its toString form, not its stack trace.
        session.laps.add(
            if (throwable == null) record else "$record, $throwable"
        )
    }
}
