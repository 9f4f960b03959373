/*
 * Checks that the workout settings take their default distance unit from the JVM default locale
 * when nothing is stored yet, and that values set through the setters are read back by a new
 * instance. A US locale gives miles and a UK locale gives kilometers. Once the unit, plan,
 * onboarding flag and one interval set are stored, a new WorkoutPreferences under a US locale
 * still reports kilometers, so a stored unit wins over the locale. AppPreferences.init runs first,
 * before any WorkoutPreferences is built.
 */
package app.workout.model

import androidx.test.core.app.ApplicationProvider
import app.workout2.PlanType
import app.workout2.TrainingPlans
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.AppPreferences
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WorkoutPreferencesTest {
    /**
     * Captured when the test object is built, so the After method can undo the Locale.setDefault
     * calls and later tests see the original locale.
     */
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    @Test
    fun defaultsFollowTheLocaleAndSetValuesAreKept() {
        AppPreferences.init(ApplicationProvider.getApplicationContext())
        Locale.setDefault(Locale.US)
        val settings = WorkoutPreferences()
        assertEquals("miles", settings.distanceUnit.value)
        Locale.setDefault(Locale.UK)
        assertEquals("kilometers", WorkoutPreferences().distanceUnit.value)

        settings.setPreferredUnit("kilometers")
        settings.setCurrentPlan(TrainingPlans.runToRace10k())
        settings.setShouldShowOnboarding(false)
        settings.setIntervalRunConfiguration(
            arrayOf(IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 60_000), WorkoutInterval(Intensity.WALK, 90_000))))
        )
        Locale.setDefault(Locale.US)
        val reread = WorkoutPreferences()
        assertEquals("kilometers", reread.distanceUnit.value)
        assertEquals(PlanType.RunToRace10k, reread.currentPlan.type)
        assertFalse(reread.shouldShowOnboarding.value!!)
        val intervals = reread.intervalRunConfiguration.value!!.single().intervals
        assertEquals(listOf(Intensity.RUN to 60_000L, Intensity.WALK to 90_000L), intervals.map { it.type to it.duration })
    }
}
