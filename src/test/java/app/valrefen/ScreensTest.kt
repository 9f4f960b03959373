/*
 * Opens the plan chooser, Just Run and custom interval screens inside MainActivity, with
 * onboarding off and a fresh database after each test. Each screen is pushed into the navigation
 * host the way callers do. The test drives the Compose UI and checks the saved settings, the
 * fragments on the stack and the started activities.
 */
package app.valrefen

import app.data.OnTheHomeScreen
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.fragment.app.Fragment
import app.config.AppConfig
import app.support.SupportUtils
import app.support.TrainingText
import app.workout2.PlanType
import app.workout2.TrainingPlans
import billing.subscription.SubscriptionManager
import com.revenuecat.purchases.Purchases
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.activities.MainActivity
import com.teltanor.nonetorun.ui.activities.run.RunActivity
import onboarding.PaywallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rentedor.RenteDorFragment
import run.settings.ui.CustomizeRunFragment

/** The plan chooser (J3), Just Run setup (J7) and custom intervals (J8), opened as their callers open them. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * As the outer rule, its before runs ahead of the activity launch and its after runs once the
     * activity is gone.
     */
    @get:Rule(order = 0)
    val home = OnTheHomeScreen()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Read fresh each time, so each access reflects the current AppConfig instance.
     */
    private val settings get() = AppConfig.getInstance().settings
    private val fragments get() = compose.activity.supportFragmentManager.fragments

    private fun show(fragment: Fragment) {
        // Fragment transactions must run on the UI thread. The wait lets the pushed screen compose
        // before it is queried.
        compose.runOnUiThread { SupportUtils.showFragment(fragment, R.id.nav_host_fragment, compose.activity, "test") }
        compose.waitForIdle()
    }

    @Test
    fun planChooserMakesAnotherPlanCurrent() {
        show(RenteDorFragment())
        val fiveK = TrainingPlans.runToRace5k()
        val title = TrainingText.getPlanTitle(compose.activity, fiveK)
        compose.onNodeWithText("Continue current plan").assertExists()
        // The plan buttons sit in a scrolling list, so the target is scrolled into view first.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Use $title plan"))
        compose.onNodeWithText("Use $title plan").performClick()
        compose.waitForIdle()
        assertEquals(PlanType.RunToRace5k, settings.currentPlan.type)
        // Choosing a plan makes it current, closes the chooser and renames the plan tab to the new
        // plan's title.
        assertFalse(fragments.any { it is RenteDorFragment })
        val planTab = compose.activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view)
            .menu.findItem(R.id.navigation_plan)
        assertEquals(TrainingText.getCurrentPlanTitle(compose.activity), planTab.title.toString())
    }

    @Test
    fun justRunTogglesOpenAndIntervalsAndStartsTheRun() {
        show(ValreFenFragment())
        compose.onNodeWithText("Open run").assertExists()
        // The one toggle switches from an open run to run/walk intervals and saves "intervals".
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Run/walk intervals").assertExists()
        assertEquals("intervals", settings.justRunType.value)
        compose.onNodeWithText("Warm up for 01:00, then run 01:00 and walk 01:30, 10 times.").assertExists()
        // Unpaid, customizing opens the paywall
        compose.onNodeWithText("Customize intervals").performClick()
        compose.waitForIdle()
        assertTrue(fragments.any { it is PaywallFragment })
        // Pops the paywall so the run screen's buttons can be reached again.
        compose.activity.supportFragmentManager.popBackStackImmediate()
        compose.onNodeWithText("Start outdoor run").performClick()
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(RunActivity::class.java.name, started.component?.className)
        // The started run is flagged as an interval workout.
        assertTrue(started.getBooleanExtra("extraIsIntervalWorkout", false))
    }

    @Test
    fun customIntervalsAreSavedAndReadBackByJustRun() {
        compose.runOnUiThread {
            // Grants the subscription entitlement and restores purchases, so customizing opens the
            // editor instead of the paywall. Intervals mode is set so the editor's controls apply.
            Purchases.sharedInstance.grantEntitlementForTest("N2R Subscription", "monthly")
            SubscriptionManager.getInstance().restorePurchases()
            settings.setJustRunType("intervals")
        }
        show(ValreFenFragment())
        compose.onNodeWithText("Customize intervals").performClick()
        compose.waitForIdle()
        assertTrue(fragments.any { it is CustomizeRunFragment })
        // The third "+" raises the warm-up's seconds, the last one the repeats
        compose.onAllNodesWithText("+")[2].performClick()
        compose.onAllNodesWithText("+").onLast().performScrollTo().performClick()
        val saved = settings.intervalRunConfiguration.value!!
        // Each press is saved at once. One extra repeat makes 12 entries: with the 11 repeats the
        // summary shows, that fits a warm-up plus 11. The warm-up rose by one second, from 60,000
        // to 61,000 ms.
        assertEquals(12, saved.size)
        assertEquals(61_000L, saved[0].intervals[0].duration)
        compose.onNodeWithText("Close").performClick()
        compose.waitForIdle()
        // After Close, the Just Run summary reads the saved configuration back: 01:01 warm-up, 11
        // times.
        compose.onNodeWithText("Warm up for 01:01, then run 01:00 and walk 01:30, 11 times.").assertExists()
    }
}
