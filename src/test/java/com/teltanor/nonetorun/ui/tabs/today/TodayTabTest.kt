/*
 * Drives the Today tab of MainActivity with Robolectric and the Compose test APIs. Each test first
 * seeds state: settings, logbook rows through the repository, a Remote Config value or a granted
 * entitlement. It then launches the activity with start(), waits with idle() or awaitText(),
 * clicks texts and checks which fragment fills the nav host container. The @Before hook turns
 * onboarding off so the launch lands on the home screen. The @After hook closes the scenario and
 * restores the shared singletons and database, which outlive each test. Call start() before top(),
 * click() or awaitText(), since main is lateinit.
 */
package com.teltanor.nonetorun.ui.tabs.today

import app.data.resetDatabase
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import app.data.LogbookWorkout
import app.support.TrainingText
import app.valrefen.ValreFenFragment
import app.workout2.StepKind
import app.workout2.TrainingDay
import app.workout2.TrainingPlans
import billing.subscription.SubscriptionManager
import britetia.BriteTiaFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.revenuecat.purchases.Purchases
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.activities.MainActivity
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import onboarding.PaywallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import rentedor.RenteDorFragment
import java.time.Duration
import org.robolectric.Robolectric
import com.teltanor.nonetorun.ui.activities.run.RunActivity
import app.workout.FinishedRunViewModel
import app.workout2.PlanType
import androidx.navigation.fragment.NavHostFragment
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollToIndexAction
import workoutdetails.WorkoutDetailsFragment

/** J13 from the app's start on the Today tab (a tall screen, so the whole page is laid out). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class TodayTabTest {
    /**
     * An empty rule: it attaches to whatever Compose content the launched activity hosts instead
     * of setting content itself.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set only by start(). reset() checks that it is initialized before closing, so a test that
     * fails before launching still cleans up.
     */
    private lateinit var main: ActivityScenario<MainActivity>

    @Before
    fun toTheHomeScreen() = AppConfig.getInstance().settings.setShouldShowOnboarding(false)

    /** The singletons outlive the test: put back what the tests change. */
    @After
    fun reset() {
        if (::main.isInitialized) main.close()
        AppConfig.getInstance().settings.setShouldShowOnboarding(true)
        // Restores the plan, since one test switches to n2rPrep and another picks a 5K plan in the
        // chooser.
        AppConfig.getInstance().settings.setCurrentPlan(TrainingPlans.noneToRun())
        // An empty JSON object under the challenge key, so the challenge card from the last test
        // does not carry over.
        FirebaseRemoteConfig.getInstance().setRemoteValue("challenge", "{}")
        resetDatabase(app)
    }

    private fun start() {
        main = ActivityScenario.launch(MainActivity::class.java)
        // Drains queued main-thread work, then waits for Compose to settle, so the first frame is
        // laid out before any lookup.
        idle()
    }

    private fun idle() {
        // Drains work posted to Robolectric's main looper first, then waits for recomposition and
        // layout to finish.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    /** Room answers on its own thread: wait until the page shows [text]. */
    private fun awaitText(text: String) = compose.waitUntil(5_000) {
        // Each poll drains the main looper so results posted back from Room's thread are
        // delivered. The wait fails with a timeout after 5000 ms.
        shadowOf(Looper.getMainLooper()).idle()
        // Fetching all matches gives an empty list instead of failing while nothing matches yet.
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) {
        // onNodeWithText needs exactly one match, so a text shown twice makes the click fail.
        compose.onNodeWithText(text).performClick()
        idle()
    }

    private fun top(): Fragment? {
        var top: Fragment? = null
        // onActivity runs the block on the main thread before returning, so top is set on return.
        // The result is the fragment in the nav_host_fragment container: the NavHostFragment
        // itself, or a screen placed there in its stead.
        main.onActivity { top = it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) }
        return top
    }

    /**
     * Every day of the current plan, week by week in order, so index 0 is the plan's first day.
     */
    private fun days(): List<TrainingDay> = AppConfig.getInstance().settings.currentPlan.weeks.flatMap { it.days.asList() }

    /**
     * The label the Today tab renders for a day, so tests can find a day by its text.
     */
    private fun label(day: TrainingDay) = TrainingText.getDayLabel(app, day, false)

    /** A completed logbook entry, of a plan day or (day null) a free run. */
    private fun save(day: TrainingDay?, meters: Long = 0L) = runBlocking(Dispatchers.IO) {
        // Starts an hour ago and lasts 1_800_000 ms, half an hour. For example, a run starting at
        // 9:00 ends at 9:30, before a current time of 10:00.
        val start = System.currentTimeMillis() - 3_600_000L
        // The day's plan type, built id and type tie the entry to a plan day; all three are null
        // for a free run. The boolean after the two lists is true only when meters is positive.
        NoneToRunApplication.instance.logbookRepository.insert(
            LogbookWorkout(
                0, 0, meters, 0, 1_800_000L, start, start + 1_800_000L, null, day?.trainingPlanType,
                day?.buildId(), day?.type, true, emptyList(), emptyList(), meters > 0, null, false, null, null,
            ),
        )
    }

    @Test
    fun unpaidTheUpgradeCardOpensThePaywall() {
        start()
        // This card text is expected only for an unpaid user; tapping it should put the paywall in
        // the container.
        click("Redeem your free week")
        assertTrue(top() is PaywallFragment)
    }

    @Test
    fun upNextShowsTheNextUndoneDayAndOpensItsDetails() {
        val days = days()
        // With day 0 logged, day 1 is the next undone day, so Up next shows its label.
        save(days[0])
        start()
        awaitText(label(days[1]))
        click(label(days[1]))
        val details = top() as WorkoutDetailsFragment
        // The details screen receives the day as its trainingPlanDayId argument, the same id that
        // buildId() gives.
        assertEquals(days[1].buildId(), details.requireArguments().getString("trainingPlanDayId"))
    }

    @Test
    fun paidARestDayIsMarkedCompleteFromTheConfirmDialog() {
        // Grants the entitlement in the test store. The refresh makes SubscriptionManager report
        // paid before launch.
        Purchases.sharedInstance.grantEntitlementForTest("N2R Subscription", "monthly")
        SubscriptionManager.getInstance().refreshStatus()
        AppConfig.getInstance().settings.setCurrentPlan(TrainingPlans.n2rPrep())
        val days = days()
        // Logging every day before the first rest day makes the rest day the next undone one; with
        // rest at index 2, days 0 and 1 are saved. The plan must contain a rest day, since
        // indexOfFirst gives -1 otherwise and take throws.
        val rest = days.indexOfFirst { it.type == StepKind.Rest }
        days.take(rest).forEach { save(it) }
        start()
        awaitText(label(days[rest]))
        click(label(days[rest]))
        // Confirms the dialog. The day after the rest day then appearing proves that the rest day
        // was logged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitText(label(days[rest + 1]))
    }

    @Test
    fun theTrainingPlanCardFollowsTheLogbookAndOpensThePlanChooser() {
        save(days()[0])
        start()
        // One logged workout out of countWorkouts(). With 27 workouts, 100/27 = 3.7, and the card
        // shows 4 percent.
        val workouts = AppConfig.getInstance().settings.currentPlan.countWorkouts()
        awaitText(app.getString(R.string.x_percent, (100f / workouts).roundToInt()))
        click("Change training plan")
        assertTrue(top() is RenteDorFragment)
        // Another plan chosen: the chooser removes itself and shows the Today tab with that plan's card.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Use Run to Race 5K plan"))
        click("Use Run to Race 5K plan")
        assertTrue(top() is NavHostFragment)
        // describeCurrentPlan reads the newly stored plan, so this checks that the card matches
        // the choice.
        compose.onNodeWithText(TrainingText.describeCurrentPlan(app, true)).assertIsDisplayed()
        assertEquals(PlanType.RunToRace5k, AppConfig.getInstance().settings.currentPlan.type)
    }

    @Test
    fun theLastRunCardOpensItsSummary() {
        // A free run of 5000 m, with no plan day.
        save(null, 5_000L)
        start()
        awaitText("Last run")
        click("Last run")
        assertTrue(top() is BriteTiaFragment)
        // Deleted there, the run leaves the Today tab too.
        click("Delete")
        // Waits until no matching node is displayed, rather than until none exists in the tree.
        compose.waitUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idle()
            val cards = compose.onAllNodes(hasText("Last run"))
            (0 until cards.fetchSemanticsNodes().size).none { cards[it].isDisplayed() }
        }
    }

    @Test
    fun theJustRunCardOpensTheSetupWhoseRunEndsInItsSummary() {
        start()
        // Narrowing to the node with the Button role keeps onNode to a single match.
        compose.onNode(hasText("Just run") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
            .performClick()
        idle()
        assertTrue(top() is ValreFenFragment)
        click("Start outdoor run")
        // Robolectric records started activities instead of running them, so the run screen is
        // built by hand from the recorded intent.
        val run = Robolectric.buildActivity(RunActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Lets ten emulated seconds of the run pass before it is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        (run.get().viewModel as FinishedRunViewModel).stopWorkout(true)
        // The run is saved on the IO thread; then its summary opens over the setup screen.
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); top() is BriteTiaFragment }
        // The run activity is not an ActivityScenario, so it is torn down by hand.
        run.pause().stop().destroy()
    }

    @Test
    fun aChallengeFromRemoteConfigShowsInvitesAndHides() {
        val url = "https://challenge.example/spring"
        FirebaseRemoteConfig.getInstance().setRemoteValue(
            "challenge",
            """{"enabled":true,"url":"$url","image":"$url.png","startDate":20990101,"endDate":20990201,"analyticsEvent":"Challenge_Spring"}""",
        )
        start()
        compose.onNodeWithText("Join the challenge").assertIsDisplayed()
        click("Invite a friend")
        // The share goes out as a chooser intent wrapping a send intent whose text must carry the
        // challenge url.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(url))
        click("Hide")
        // Hiding removes the card at once and records the url as hidden in settings.
        assertEquals(0, compose.onAllNodes(hasText("Join the challenge")).fetchSemanticsNodes().size)
        assertTrue(AppConfig.getInstance().settings.isHiddenChallenge(url))
    }
}
