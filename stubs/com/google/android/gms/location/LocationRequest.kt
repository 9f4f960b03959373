// Stand-in for Google Play services location (see LocationServices.kt): the request's settings.
package com.google.android.gms.location

class LocationRequest private constructor(
    val intervalMillis: Long,
    val priority: Int,
    val minUpdateIntervalMillis: Long,
    val minUpdateDistanceMeters: Float
) {
    class Builder(private val intervalMillis: Long) {
        private var priority = PRIORITY_BALANCED_POWER_ACCURACY
        private var minUpdateIntervalMillis = intervalMillis
        private var minUpdateDistanceMeters = 0f

        fun setPriority(priority: Int) = apply { this.priority = priority }
        /**
         * Ignores its argument, unlike Play services, which keeps it in the request.
         */
        fun setWaitForAccurateLocation(wait: Boolean) = this
        fun setMinUpdateDistanceMeters(meters: Float) = apply { minUpdateDistanceMeters = meters }
        fun setMinUpdateIntervalMillis(millis: Long) = apply { minUpdateIntervalMillis = millis }
        fun build() = LocationRequest(intervalMillis, priority, minUpdateIntervalMillis, minUpdateDistanceMeters)
    }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
    }
}
