/*
 * Stateless unit helpers that pick kilometres only when the unit string equals "kilometers"
 * exactly, so any other value, a differently cased one included, is treated as miles. Distances
 * come out in display units cut to two decimals, paces as a formatted StringResource, and cadence
 * as whole steps per minute.
 */
package app.util

import app.support.StringResource
import com.teltanor.nonetorun.R
import kotlin.math.floor
import kotlin.math.roundToLong

/**
 * Distance, pace and cadence conversions for the preferred unit ("kilometers", anything else is
 * miles). Distances are metres, durations milliseconds, paces seconds per unit.
 */
object UnitConverter {

    private const val METERS_PER_KILOMETER = 1000.0
    /**
     * The international mile, so 1 mile is 1609.344 m and 5 miles round to 8047 m in
     * unitsToMeters.
     */
    private const val METERS_PER_MILE = 1609.344

    private fun metersPerUnit(unit: String) =
        if (unit == "kilometers") METERS_PER_KILOMETER else METERS_PER_MILE

    /** Metres in the unit, cut (not rounded) to two decimals, so 1999 m shows as 1.99 km. */
    fun convertDistance(meters: Long, unit: String): Double =
        floor(meters / metersPerUnit(unit) * 100) / 100

    /** Metres in kilometres whatever the preferred unit, as the plan texts give their distances. */
    fun toKilometers(meters: Long): Double = convertDistance(meters, "kilometers")

    /** Whole units back to metres, e.g. 2 miles are 3219 m. */
    fun unitsToMeters(units: Int, unit: String): Long = (units * metersPerUnit(unit)).roundToLong()

    /** Seconds per unit; null without distance or time. */
    fun paceFor(unit: String, distanceMeters: Long, durationMs: Long): Double? {
        // Zero or negative distance or time gives null rather than a division by zero or a
        // negative pace.
        if (distanceMeters <= 0L || durationMs <= 0L) return null
        // Example: 5000 m in 1500000 ms in kilometres is 1500 s / 5 km = 300 s per km.
        return durationMs / 1000.0 / (distanceMeters / metersPerUnit(unit))
    }

    /** A pace in seconds per unit as "m:ss /km" or "m:ss /mi". */
    fun formatPace(pace: Double, unit: String): StringResource {
        // Rounding to whole seconds before splitting keeps the seconds under 60: 299.6 becomes 300
        // and shows 5:00, never 4:60.
        val seconds = pace.roundToLong()
        // Minutes are not capped at 59, so 3725 s shows as 62:05.
        val text = "%d:%02d".format(seconds / 60, seconds % 60)
        return StringResource(if (unit == "kilometers") R.string.pace_x_per_km else R.string.pace_x_per_mi, text)
    }

    /** The format string that puts the unit after a distance value ("%s km" or "%s mi"). */
    fun distanceUnitLabel(unit: String): Int =
        if (unit == "kilometers") R.string.distance_x_km else R.string.distance_x_mi

    /** Steps per minute over the elapsed time; null before a step or a second has passed. */
    fun stepsPerMinute(steps: Int, elapsedMs: Long): Int? {
        // Under one second of elapsed time gives null, which also keeps the division below from
        // dividing by zero.
        if (steps <= 0 || elapsedMs < 1000L) return null
        // Long arithmetic keeps steps × 60000 from overflowing Int; the result is cut toward zero,
        // e.g. 250 steps in 90000 ms give 15000000 / 90000 = 166.
        return (steps * 60_000L / elapsedMs).toInt()
    }
}
