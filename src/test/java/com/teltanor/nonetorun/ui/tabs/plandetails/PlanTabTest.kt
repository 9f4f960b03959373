/*
 * Exercises the Plan tab on MainActivity, against the current plan from AppConfig and the logbook
 * repository. The activity is launched by a Compose rule that runs after OnTheHomeScreen. Tests
 * switch tabs through the bottom navigation and, where needed, subscribe on the UI thread. They
 * then act by click, long press, week menu or options menu and confirm the latest dialog. Results
 * are checked mostly in logbook records: awaitCompleted polls until the set of complete plan-day
 * ids matches. The routine page is built directly from the intent that the tab fired.
 */
package com.teltanor.nonetorun.ui.tabs.plandetails

import app.data.OnTheHomeScreen
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import app.config.AppConfig
import app.data.LogbookWorkout
import app.support.TrainingText
import app.util.DateFormatPattern
import app.util.TimeFormatUtils
import app.workout2.StepKind
import app.workout2.TrainingPlans
import billing.subscription.SubscriptionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.revenuecat.purchases.Purchases
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.activities.MainActivity
import com.teltanor.nonetorun.ui.activities.WorkoutWebViewActivity
import com.teltanor.nonetorun.ui.activities.run.RunActivity
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import onboarding.PaywallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The Plan tab (J4) and the workout details it opens (J5), from the app's start. */
@RunWith(RobolectricTestRunner::class)
class PlanTabTest {
    /**
     * Order 0 makes the home-screen rule run before the Compose rule launches the activity.
     */
    @get:Rule(order = 0)
    val home = OnTheHomeScreen()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so every read returns the plan currently set.
     */
    private val plan get() = AppConfig.getInstance().settings.currentPlan
    private val repository get() = NoneToRunApplication.instance.logbookRepository

    private fun openPlanTab() {
        // Setting the selected item switches tabs just as a tap would.
        compose.activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_plan
        compose.waitForIdle()
    }

    /** The test's own call on the billing stand-in. */
    private fun subscribe() = compose.runOnUiThread {
        Purchases.sharedInstance.grantEntitlementForTest("N2R Subscription", "monthly")
        SubscriptionManager.getInstance().restorePurchases()
    }

    /**
     * Reads the current logbook list once, blocking on the IO dispatcher.
     */
    private fun records(): List<LogbookWorkout> = runBlocking(Dispatchers.IO) { repository.workoutsFlow.first() }

    /**
     * Waits up to 5 s until the plan-day ids of complete records, taken as a set, equal ids
     * exactly. With no ids, it waits until no complete record remains.
     */
    private fun awaitCompleted(vararg ids: String) =
        compose.waitUntil(5_000) { records().filter { it.isComplete }.map { it.trainingPlanDayId }.toSet() == ids.toSet() }

    private fun confirmDialog() {
        // Presses the positive button of the most recent dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
    }

    @Test
    fun planTabListsTheCurrentPlansWeeksAndDays() {
        openPlanTab()
        val week1 = plan.weeks[0]
        compose.onNodeWithText("Week 1").assertExists()
        // Takes the first match, since the same label can appear more than once.
        compose.onAllNodesWithText(TrainingText.getDayLabel(compose.activity, week1.days[0], false))[0].assertExists()
        // The list composes lazily, so it is scrolled to the last week before that week's heading
        // is looked for.
        compose.onNode(hasScrollAction()).performScrollToIndex(plan.weeks.size - 1)
        compose.onNodeWithText("Week ${plan.weeks.size}").assertExists()
        assertEquals(TrainingText.getCurrentPlanTitle(compose.activity), compose.activity.supportActionBar?.title)
    }

    @Test
    fun longPressMarksADayCompleteAndShowsItsDate() {
        subscribe()
        openPlanTab()
        val day = plan.weeks[0].days[1]
        // Long-presses the second day of week 1, which brings up a confirmation dialog.
        compose.onAllNodesWithText(TrainingText.getDayLabel(compose.activity, day, false))[0].performTouchInput { longClick() }
        confirmDialog()
        awaitCompleted(day.buildId())
        // The date shown must be the record's start time in the long format.
        val date = TimeFormatUtils.formatDate(Date(records().single().startTime), compose.activity, DateFormatPattern.Long)
        compose.waitUntil(5_000) { compose.onAllNodesWithText(date).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun weekMenuMarksACompleteWeekThenRepeatsIt() {
        subscribe()
        openPlanTab()
        val week = plan.weeks[0]
        // The first click opens week 1's menu, and the second picks the menu item with the same
        // text.
        compose.onAllNodesWithContentDescription("Mark week as complete")[0].performClick()
        compose.onNodeWithText("Mark week as complete").performClick()
        // The spread turns the list of day ids into the vararg.
        awaitCompleted(*week.days.map { it.buildId() }.toTypedArray())
        // A complete week offers to repeat it, and repeating clears its records
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Repeat week").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription("Repeat week")[0].performClick()
        compose.onNodeWithText("Repeat week").performClick()
        // With no ids, this waits until repeating the week has left no complete record.
        awaitCompleted()
    }

    @Test
    fun restartPlanClearsOnlyTheCurrentPlansRecords() {
        val other = TrainingPlans.runToRace5k().weeks[0].days[0]
        runBlocking(Dispatchers.IO) {
            // Two records come from days of the current plan and one from RunToRace5k; after the
            // restart, only the last one counts as complete.
            for (day in listOf(plan.weeks[0].days[0], plan.weeks[1].days[2], other)) repository.insert(
                LogbookWorkout(0, 0, 0L, 0, 0L, 1L, 1L, null, day.trainingPlanType, day.buildId(), day.type,
                    true, null, null, false, null, false, null, null)
            )
        }
        openPlanTab()
        // Clicks restart_plan in the options menu, which asks for confirmation.
        shadowOf(compose.activity).clickMenuItem(R.id.restart_plan)
        confirmDialog()
        awaitCompleted(other.buildId())
    }

    @Test
    fun aLockedDayOpensThePaywallWhileUnpaid() {
        openPlanTab()
        val week = plan.weeks[0]
        // Opens the details of week 1's second day without a subscription.
        compose.onAllNodesWithText(TrainingText.getDayLabel(compose.activity, week.days[1], false))[0].performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Start outdoor run").performClick()
        compose.waitForIdle()
        assertTrue(compose.activity.supportFragmentManager.fragments.any { it is PaywallFragment })
        // Null whenever no activity was started or the one started is not RunActivity.
        assertNull(shadowOf(compose.activity).nextStartedActivity?.takeIf { it.component?.className == RunActivity::class.java.name })
    }

    @Test
    fun workoutDetailsOfAnIntervalDayShowItsTextsAndStartTheRun() {
        subscribe()
        openPlanTab()
        val week = plan.weeks[0]
        val day = week.days[0]
        assertEquals(StepKind.Interval, day.type)
        compose.onAllNodesWithText(TrainingText.getDayLabel(compose.activity, day, false))[0].performClick()
        compose.waitForIdle()
        compose.onNodeWithText(TrainingText.getDayLabel(compose.activity, day, true)).assertExists()
        compose.onAllNodesWithText(TrainingText.getWeekDescription(compose.activity, week))[0].assertExists()
        // The tip is shown wrapped in double quotes.
        compose.onNodeWithText("\"${TrainingText.getWeekTip(compose.activity, week)}\"").assertExists()
        compose.onNodeWithText("Start outdoor run").performClick()
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(RunActivity::class.java.name, started.component?.className)
        // The run screen receives the day's id as trainingPlanDayId.
        assertEquals(day.buildId(), started.getStringExtra("trainingPlanDayId"))
    }

    @Test
    fun routineDayOpensItsPageAndMarksTheDayCompleteThenIncomplete() {
        subscribe()
        openPlanTab()
        // single requires week 1 to hold exactly one Url day.
        val day = plan.weeks[0].days.single { it.type == StepKind.Url }
        compose.onAllNodesWithText(TrainingText.getDayLabel(compose.activity, day, false))[0].performClick()
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(day.buildId(), intent.getStringExtra("trainingPlanDayId"))
        // Each call builds a new page from the same captured intent, checks the URL it loaded and
        // its handling of external links, then clicks menuItem and waits for the page to finish.
        fun openPage(menuItem: Int) = Robolectric.buildActivity(WorkoutWebViewActivity::class.java, intent).setup().get().also { page ->
            // The menu comes once the logbook has been read, when the title is cleared
            compose.waitUntil(5_000) { page.supportActionBar?.title == "" }
            // Walks the views breadth first, with each level being the children of the one before;
            // ifEmpty ends the sequence, and exactly one WebView must be found.
            val web = generateSequence(listOf<View>(page.window.decorView)) { views ->
                views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null }
            }.flatten().filterIsInstance<WebView>().single()
            assertEquals(day.url, shadowOf(web).lastLoadedUrl)
            // A link to another site opens outside the app, whole.
            val link = Uri.parse("https://maps.example/route?id=7")
            // A main-frame GET request made with a gesture, which is enough to call
            // shouldOverrideUrlLoading.
            val request = object : WebResourceRequest {
                override fun getUrl() = link
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            // True means the WebView does not load the link itself; the page instead starts an
            // activity with the link as its data.
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request))
            assertEquals(link, shadowOf(page).nextStartedActivity.data)
            shadowOf(page).clickMenuItem(menuItem)
            compose.waitUntil(5_000) { page.isFinishing }
        }
        openPage(R.id.mark_as_complete)
        awaitCompleted(day.buildId())
        openPage(R.id.mark_as_incomplete)
        // After marking the day incomplete, no complete record is left.
        awaitCompleted()
    }
}
