/*
 * Holds one split's distance and duration plus optional running totals; hasTotals needs both
 * totals present.
 */
package app.workout.model

data class DistanceSplit(
    val distanceMeters: Long,
    val durationMs: Long,
    val totalDistanceMeters: Long?,
    val totalDurationMs: Long?

) {

    val hasTotals: Boolean
        get() {
            return totalDistanceMeters != null && totalDurationMs != null
        }
}
