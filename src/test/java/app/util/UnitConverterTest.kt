/*
 * Pins UnitConverter's arithmetic. Distances in metres are cut, not rounded, to two decimals in
 * the chosen unit. Pace is seconds per unit and is formatted as minutes. Cadence is steps per
 * minute, and a missing input gives null.
 */
package app.util

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnitConverterTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun distancesAreCutToTwoDecimalsInTheUnit() {
        // 1999 m is 1.999 km, cut to 1.99 rather than rounded to 2.00.
        assertEquals(1.99, UnitConverter.convertDistance(1999, "kilometers"), 0.0)
        // 5000 m is about 3.107 mi, cut to 3.10.
        assertEquals(3.1, UnitConverter.convertDistance(5000, "miles"), 0.0)
        assertEquals(21.09, UnitConverter.toKilometers(21098), 0.0)
        // Two miles is about 3218.7 m, which comes back as 3219.
        assertEquals(3219L, UnitConverter.unitsToMeters(2, "miles"))
    }

    @Test
    fun paceIsSecondsPerUnitAndShownAsMinutes() {
        // 5 km in 27:30 is 5:30 a kilometre
        val pace = UnitConverter.paceFor("kilometers", 5000, 1_650_000)!!
        // 1,650,000 ms is 1650 s; 1650 / 5 km = 330 s, shown as 5:30.
        assertEquals(330.0, pace, 0.001)
        assertEquals("5:30 /km", UnitConverter.formatPace(pace, "kilometers").resolve(context))
        // With no distance there is no pace.
        assertNull(UnitConverter.paceFor("miles", 0, 60_000))
        assertEquals("1.5 mi", context.getString(UnitConverter.distanceUnitLabel("miles"), "1.5"))
    }

    @Test
    fun stepsPerMinuteNeedStepsAndTime() {
        // 340 steps in 120 s gives 170 per minute.
        assertEquals(170, UnitConverter.stepsPerMinute(340, 120_000))
        assertNull(UnitConverter.stepsPerMinute(0, 120_000))
        // Twelve steps in half a second give no cadence.
        assertNull(UnitConverter.stepsPerMinute(12, 500))
    }
}
