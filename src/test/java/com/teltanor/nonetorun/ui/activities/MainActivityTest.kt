/*
 * Launches MainActivity from the manifest's launcher intent and checks where the start leads,
 * depending on the shared WorkoutStateHolder and the settings. Without any workout state it shows
 * the home screen with four tabs; an active workout starts the run screen. A pending finished
 * workout opens its summary only once, and onboarding that is not yet done starts the onboarding
 * activity. Other tests change the plan and retitle the plan tab, and switch tabs, which pops
 * fragments pushed onto the nav host's back stack. Every controller is kept so reset can tear it
 * down.
 */
package com.teltanor.nonetorun.ui.activities

import android.os.Looper
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import app.data.LogbookWorkout
import app.support.SupportUtils
import app.workout2.TrainingPlans
import billing.subscription.SubscriptionManager
import britetia.BriteTiaFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.activities.onboarding.OnboardingActivity
import com.teltanor.nonetorun.ui.activities.run.RunActivity
import com.teltanor.nonetorun.ui.tabs.today.TodayFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import state.WorkoutStateHolder

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<NoneToRunApplication>()
    private val holder = WorkoutStateHolder.getInstance()
    /**
     * Each launched controller is added here, so reset can destroy all of them, including a second
     * start in the same test.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /** The activities leave the app's listeners, which outlive the test, and the workout state is reset. */
    @After
    fun reset() {
        started.forEach { it.pause().stop().destroy() }
        holder.activeWorkout = null
        holder.pendingWorkout = null
    }

    /** Starts the app the way a launcher does: the manifest's launcher intent. */
    private fun start(onboardingDone: Boolean = true): MainActivity {
        // Left at its default when false, so the start goes to onboarding, as the onboarding test
        // needs.
        if (onboardingDone) AppConfig.getInstance().settings.setShouldShowOnboarding(false)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Confirms that the manifest's launcher entry points at MainActivity.
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it }.get()
        // Runs the work the start posted before the caller's asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MainActivity.tabs() = findViewById<BottomNavigationView>(R.id.nav_view)
    private fun MainActivity.tabTitles() = tabs().menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next start; null
     * means nothing was started.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Only the id varies; every other field is fixed.
     */
    private fun finishedWorkout(id: Int) = LogbookWorkout(
        id, 0, 5200L, 6100, 1_800_000L, 1_000L, 1_801_000L, 0L, null, null, null, true,
        null, null, true, null, null, null, null
    )

    @Test
    fun startsUnpaidOnTheHomeScreenWithFourTabsAndThePlanTitle() {
        val activity = start()
        assertEquals(false, SubscriptionManager.getInstance().getSubscriptionStatus().value)
        assertEquals(listOf("Today", "None to Run", "Logbook", "More"), activity.tabTitles())
        assertEquals(R.id.navigation_today, activity.tabs().selectedItemId)
        val host = activity.shown() as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is TodayFragment)
        // The home start launches no other activity.
        assertNull(nextStarted())
    }

    @Test
    fun anActiveWorkoutOpensTheRunScreen() {
        // A plain Any() is enough to send the start to the run screen.
        holder.activeWorkout = Any()
        start()
        assertEquals(RunActivity::class.java.name, nextStarted())
    }

    @Test
    fun aPendingFinishedWorkoutOpensItsSummaryOnce() {
        holder.pendingWorkout = finishedWorkout(7)
        val activity = start()
        val summary = activity.shown() as BriteTiaFragment
        // The summary opens with an edit pending, on a back-stack entry named after its fragment.
        assertTrue(summary.isEditPending)
        assertEquals("BriteTiaFragment", activity.supportFragmentManager.getBackStackEntryAt(0).name)
        // The first start takes the pending workout out of the holder.
        assertNull(holder.pendingWorkout)

        // The second start finds nothing pending, so it shows the home host with an empty back
        // stack.
        val again = start()
        assertTrue(again.shown() is NavHostFragment)
        assertEquals(0, again.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun aFirstStartWithoutSubscriptionOpensOnboarding() {
        // Onboarding is still on and the user is unpaid.
        start(onboardingDone = false)
        assertEquals(OnboardingActivity::class.java.name, nextStarted())
    }

    @Test
    fun aPlanChangeRetitlesThePlanTab() {
        val activity = start()
        AppConfig.getInstance().selectTrainingPlan(TrainingPlans.runToRace5k())
        // The plan change reaches the activity as an event, so the main looper has to run before
        // the title is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Run to Race 5K", activity.tabs().menu.findItem(R.id.navigation_plan).title)
    }

    @Test
    fun switchingTabsPopsPushedScreensAndReselectingPopsOne() {
        val activity = start()
        val fm = activity.supportFragmentManager
        fun push(name: String) {
            // Each push adds a named back-stack entry on the nav host.
            SupportUtils.showFragment(Fragment(), R.id.nav_host_fragment, activity, name)
            shadowOf(Looper.getMainLooper()).idle()
        }
        push("First")
        push("Second")
        assertEquals(2, fm.backStackEntryCount)
        // While the back stack holds entries, the action bar shows the up arrow.
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)

        // Today is already selected, so this is a reselection and pops one entry, from 2 to 1.
        activity.tabs().selectedItemId = R.id.navigation_today
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fm.backStackEntryCount)

        // Switching to another tab pops the remaining entry, from 1 to 0, and hides the up arrow.
        activity.tabs().selectedItemId = R.id.navigation_more
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, fm.backStackEntryCount)
        assertEquals(R.id.navigation_more, activity.tabs().selectedItemId)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP == 0)
    }
}
