/*
 * Launches MainActivity after the OnTheHomeScreen rule has run, opens the logbook tab and checks
 * the empty message. It then inserts three runs through the user repository. The Compose list
 * groups them under month headings with a part-of-day label on each row. Tapping one run's date
 * opens a BriteTiaFragment, whose private workoutId is read by reflection and must equal the
 * stored id of that run.
 */
package com.teltanor.nonetorun.ui.tabs.logbook

import app.data.OnTheHomeScreen
import android.view.View
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.data.LogbookWorkout
import britetia.BriteTiaFragment
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** J11 from the app's start (onboarding already skipped): empty, then runs by month, a tap opens the summary. */
@RunWith(RobolectricTestRunner::class)
class LogbookTabTest {
    /**
     * Order 0 makes this rule wrap the Compose rule, so its setup runs first.
     */
    @get:Rule(order = 0) val home = OnTheHomeScreen()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private lateinit var main: ActivityScenario<MainActivity>

    /** Destroying the activity takes it off the app's event listeners, which outlive the test. */
    @After
    fun close() = main.close()

    /**
     * Builds a completed 30-minute run, 1,800,000 ms long, that starts at 08:00:00 local time; the
     * month is zero-based, as in Calendar.
     */
    private fun run(year: Int, month: Int, day: Int): LogbookWorkout {
        // Milliseconds are zeroed so that two calls for the same date give equal start times,
        // which the lookup at the end relies on.
        val start = Calendar.getInstance().apply { set(year, month, day, 8, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        return LogbookWorkout(0, 0, 5_000L, 0, 1_800_000L, start, start + 1_800_000L, 0L, null, null, null,
            true, null, null, true, null, null, null, null)
    }

    @Test
    fun emptyThenRunsGroupedByMonthAndATapOpensTheRunsSummary() {
        main = ActivityScenario.launch(MainActivity::class.java)
        main.onActivity { it.findViewById<View>(R.id.navigation_logbook).performClick() }
        compose.onNodeWithText("No runs yet", substring = true).assertIsDisplayed()

        val repository = NoneToRunApplication.instance.userRepository
        runBlocking(Dispatchers.IO) {
            // Inserted out of date order, yet the month headings must still appear.
            repository.insert(run(2026, Calendar.JANUARY, 10))
            repository.insert(run(2026, Calendar.MARCH, 5))
            repository.insert(run(2026, Calendar.JANUARY, 20))
        }
        // Waits up to 10 s for the flow to emit again and the list to recompose.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("January 2026").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("March 2026").assertIsDisplayed()
        // 08:00 is in the morning, so all three rows show it.
        compose.onAllNodesWithText("Morning", substring = true).assertCountEquals(3)

        // Taps the March 5 run by its displayed date.
        compose.onNodeWithText("03/05/26").performClick()
        compose.waitForIdle()
        val march = runBlocking(Dispatchers.IO) { repository.workoutsFlow.first() }.single { it.startTime == run(2026, Calendar.MARCH, 5).startTime }
        main.onActivity {
            val summary = it.supportFragmentManager.fragments.filterIsInstance<BriteTiaFragment>().single()
            // The field is private, so it is read by reflection.
            val id = BriteTiaFragment::class.java.getDeclaredField("workoutId").apply { isAccessible = true }.get(summary)
            assertEquals(march.id, id)
        }
    }
}
