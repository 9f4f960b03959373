/*
 * Tracks one workout's timing and sensor listening. start records the start time and starts
 * location and step tracking; pause and resume stop and restart both, and stop ends them. Time
 * spent paused is summed into pausedDuration, so elapsedTime reports active time. Subclasses
 * override totalDuration to report a planned length.
 */
package app.workout.model

import java.util.Date
import tracking.LocationTracker
import tracking.StepCounter

open class WorkoutSession(
    val locationProvider: LocationTracker,
    val stepCounter: StepCounter,
    val trackingEnabled: Boolean
) {

    var startTime: Date? = null
    var stopTime: Date? = null
    var pauseStartTime: Date? = null
    var pausedDuration: Long = 0
    var tracking: Boolean = false
    var paused: Boolean = false

    val laps = mutableListOf<Any>()

    val elapsedTime: Long
        get() = when (val starting = startTime) {
            null -> 0
            else -> Date().time - starting.time - pausedDuration
        }

    open val totalDuration: Long
        get() = 0

    val isTracking: Boolean
        get() = trackingEnabled && tracking

    val stepCount: Int
        get() = stepCounter.stepCount

    fun pause() {
        pauseStartTime = Date()
        paused = true
        locationProvider.stop()
        stepCounter.stopListening()
    }

    fun resume() {
        accumulatePause()
        paused = false
        locationProvider.start()
        stepCounter.startListening()
    }

    fun accumulatePause() {
        pauseStartTime?.let {
            pausedDuration += Date().time - it.time
        }
        // A finished pause must not be counted again by a later stop
        pauseStartTime = null
    }

    fun start() {
        startTime = Date()
        locationProvider.start()
        stepCounter.startListening()
    }

    fun stop() {
        accumulatePause()
        stopTime = Date()
        locationProvider.stop()
        stepCounter.stopListening()
    }

    /** The metres covered, from the location tracker. */
    val distance: Long
        get() {
            return locationProvider.distance
        }

}
