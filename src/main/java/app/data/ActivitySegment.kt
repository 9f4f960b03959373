/*
 * Describes one stretch of a workout: its intensity, a timestamp, and optional start and end
 * times, distance and cadence. Two flags sort it by intensity into running or walking.
 */
package app.data

import app.workout.model.Intensity

class ActivitySegment(
    val type: Intensity,
    val timestamp: Long,
    val startTime: Long?,
    val endTime: Long?,
    val distanceInMeters: Long?,
    val cadence: Int?
) {

    /**
     * An intensity in neither list leaves both isRunning and isWalking false.
     */
    val isRunning: Boolean
        get() = type == Intensity.RUN ||
                type == Intensity.RUN_SLOWLY ||
                type == Intensity.JOG_SLOWLY ||
                type == Intensity.JOG ||
                type == Intensity.COOL_DOWN_RUN

    val isWalking: Boolean
        get() = type == Intensity.WALK || type == Intensity.WALK_BRISKLY || type == Intensity.COOL_DOWN
}
