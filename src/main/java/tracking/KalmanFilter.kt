/*
 * Keeps a smoothed position from successive location fixes. Each call to update first grows the
 * estimate's uncertainty by the time since the previous fix. It then moves the estimate toward the
 * new fix by a gain taken from the two variances.
 */
package tracking

import kotlin.math.max

/**
 * Smooths latitude and longitude with a one-state Kalman filter: the estimate's variance grows
 * with the time since the last fix times the expected speed squared, and each fix weighs in by its
 * accuracy squared.
 */
class KalmanFilter {
    var latitude = 0.0
        private set
    var longitude = 0.0
        private set
    /** Outliers rejected in a row; the tracker resets the filter when it grows too large. */
    var rejectCount = 0

    /** Square metres; negative until the first fix. */
    private var variance = -1.0
    private var timestampMs = 0L

    fun update(latitude: Double, longitude: Double, accuracy: Float, timestampInMs: Long, speedMPerSec: Float) {
        // Accuracy below MIN_ACCURACY counts as 1 m, so the measurement variance is at least 1 m².
        // An accuracy of 10 gives 100.
        val measurementVariance = max(accuracy.toDouble(), MIN_ACCURACY).let { it * it }
        // The first fix is taken as it is and seeds the variance and the clock; there is nothing
        // yet to blend it with.
        if (variance < 0) {
            this.latitude = latitude
            this.longitude = longitude
            variance = measurementVariance
            timestampMs = timestampInMs
            return
        }
        val elapsed = timestampInMs - timestampMs
        // A fix with the same or an earlier timestamp adds no uncertainty and leaves the stored
        // time alone, but it is still blended in below. For example, 2000 ms at 3 m/s adds 2000 ·
        // 9 / 1000 = 18 m².
        if (elapsed > 0) {
            variance += elapsed * speedMPerSec * speedMPerSec / 1000.0
            timestampMs = timestampInMs
        }
        // The gain lies between 0 and 1. With variance 25 and accuracy 10, gain = 25 / 125 = 0.2,
        // so the estimate moves a fifth of the way toward the fix and the variance drops to 25 ·
        // 0.8 = 20.
        val gain = variance / (variance + measurementVariance)
        this.latitude += gain * (latitude - this.latitude)
        this.longitude += gain * (longitude - this.longitude)
        variance *= 1 - gain
    }

    private companion object {
        const val MIN_ACCURACY = 1.0
    }
}
