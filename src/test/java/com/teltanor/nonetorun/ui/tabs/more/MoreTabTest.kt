/*
 * Drives the More tab and the screens it opens. MainActivity is launched with a launcher intent
 * through a Robolectric controller, switched to the More tab, and rows are then tapped by their
 * text. Each tap finds the row in Compose, scrolling when needed, clicks it and settles both the
 * main looper and Compose. started then takes the intent that the row fired, so its URL, action
 * and extras can be checked. Settings and subscription state are global and are set before
 * openMore, and texts reads the plain views for messages that are not in the Compose tree.
 */
package com.teltanor.nonetorun.ui.tabs.more

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import app.config.AppConfig
import app.workout.model.WorkoutPreferences
import billing.subscription.SubscriptionManager
import com.revenuecat.purchases.Purchases
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import prefs.AppPreferences

/** The More tab (J14), run settings (J15) and help and support (J16), from the app's start. */
@RunWith(RobolectricTestRunner::class)
class MoreTabTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A getter, so every read fetches the application afresh.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Valid only after openMore has set controller.
     */
    private val activity get() = controller.get()

    @Before fun start() {
        // With onboarding off, the launcher intent lands on the main tabs.
        AppConfig.getInstance().settings.setShouldShowOnboarding(false)
    }

    /** The app's listener list outlives the test: a started activity leaves it when destroyed. */
    @After fun stop() { if (::controller.isInitialized) controller.pause().stop().destroy() }

    private fun openMore() {
        // A launcher intent scoped to this package, just like a start from the home screen.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        activity.findViewById<View>(R.id.navigation_more).performClick()
        settle()
    }

    /**
     * Runs pending main-looper tasks, then waits for Compose to go idle; every tap and toggle ends
     * with it.
     */
    private fun settle() { shadowOf(Looper.getMainLooper()).idle(); compose.waitForIdle() }

    private fun tap(text: String) {
        val lists = compose.onAllNodes(hasScrollToIndexAction())
        // the More list lies under the screens it opens: it is scrolled only for a row not yet composed
        if (lists.fetchSemanticsNodes().isNotEmpty() && compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()) {
            lists.onFirst().performScrollToNode(hasText(text))
        }
        // performScrollTo needs a scrollable ancestor, so it runs only for rows that have one.
        val scrolls = compose.onAllNodes(hasText(text) and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes().isNotEmpty()
        compose.onNodeWithText(text).apply { if (scrolls) performScrollTo() }.performClick(); settle()
    }

    /**
     * The index counts toggleable nodes in the screen's composition order.
     */
    private fun toggle(index: Int) { compose.onAllNodes(isToggleable())[index].performScrollTo().performClick(); settle() }

    /**
     * Takes the next intent the activity started; each call uses one up, so it returns the intent
     * fired by the tap just before.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Walks the view tree depth first and collects the text of every TextView.
     */
    private fun texts(v: View = activity.window.decorView): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    @Test fun eachRowOpensItsScreenOrSendsItsIntent() {
        openMore()
        tap("About")
        // If the check fails, the message lists every text that was found.
        assertTrue(texts().toString(), "None to Run" in texts() && "Version 7.2.2" in texts())
        activity.onBackPressed(); settle()
        tap("Help & support")
        for ((row, url) in listOf(
            "Knowledge base & FAQ" to "https://www.helpcenter.example/knowledge-base-and-faq",
            "Privacy policy" to "https://www.helpcenter.example/privacy-policy",
            "Terms of service" to "https://www.helpcenter.example/terms-and-conditions-app",
        )) {
            tap(row)
            assertEquals(url, started().dataString)
        }
        activity.onBackPressed(); settle()
        tap("Run settings"); compose.onNodeWithText("Workout halfway alert").assertExists()
        activity.onBackPressed(); settle()

        // Both settings intents carry a package: URI naming this app.
        val pkg = "package:" + app.packageName
        tap("Adjust permissions")
        started().let { assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action); assertEquals(pkg, it.dataString) }
        tap("Disable battery optimizations")
        started().let { assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, it.action); assertEquals(pkg, it.dataString) }
        tap("Rate the app")
        assertEquals("market://details?id=" + app.packageName, started().dataString)
        tap("Recommend None to Run")
        // The share row starts a chooser, and the send intent travels inside it as EXTRA_INTENT.
        started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertTrue(it.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("I'm training with None to Run"))
        }
        for ((row, url) in listOf(
            "Join the community" to "https://community.example/landing?space_id=SPACE_ID",
            "Learn about None to Run" to "https://www.app.example/app-welcome",
            "Success stories" to "https://www.app.example/success-stories",
            "Join the email list" to "https://newsletter.example/FORM_ID",
        )) {
            tap(row)
            assertEquals(url, started().dataString)
        }
    }

    @Test fun restoreWhileUnpaidShowsTheFailureAndNoManageRow() {
        openMore()
        tap("Restore purchases")
        assertTrue(texts().toString(), "No purchases were found to restore" in texts())
        compose.onNodeWithText("Manage subscription").assertDoesNotExist()
    }

    @Test fun manageSubscriptionWhileSubscribedOpensTheStoreForItsProduct() {
        // The entitlement and status refresh come before openMore, so the tab opens in the
        // subscribed state.
        Purchases.sharedInstance.grantEntitlementForTest("N2R Subscription", "p1")
        SubscriptionManager.getInstance().refreshStatus()
        openMore()
        tap("Manage subscription")
        // The store link carries the product id p1 granted above, along with the package name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=p1&package=" + app.packageName, started().dataString)
    }

    @Test fun batteryRowOnlyWhenNotExempt() {
        val power = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The app is marked exempt, so the battery row must be hidden.
        shadowOf(power).setIgnoringBatteryOptimizations(app.packageName, true)
        openMore()
        compose.onNodeWithText("Disable battery optimizations").assertDoesNotExist()
    }

    @Test fun aRunSettingSwitchedIsShownKeptAndReadAtTheNextStart() {
        openMore()
        tap("Run settings")
        val settings = AppConfig.getInstance().settings
        // Starting values are set after the screen is open, and settle lets it show them.
        settings.setPreferredUnit("kilometers"); settings.setRunType("outdoor"); settings.setWorkoutHalfwayCompleteAlert(true)
        settle()
        // Toggles 0, 1 and 4 are the unit, the run type and the halfway alert, as the checks after
        // each one show.
        toggle(0)
        compose.onNodeWithText("Miles").assertExists()
        toggle(1)
        compose.onNodeWithText("Indoor").assertExists()
        toggle(4)
        assertEquals(false, settings.workoutHalfwayCompleteAlert.value)
        // A new WorkoutPreferences reads back the stored values, as the next run would.
        WorkoutPreferences().let {
            assertEquals("miles", it.distanceUnit.value)
            assertFalse(it.isOutdoorRun)
            assertEquals(false, it.workoutHalfwayCompleteAlert.value)
        }
    }

    /**
     * Each call taps from Help & support through Email us to the item, then returns the mail
     * intent held inside the chooser.
     */
    private fun mailFrom(item: String): Intent {
        tap("Help & support")
        tap("Email us")
        tap(item)
        return started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    }

    @Test fun bugReportMailCarriesTheDiagnostics() {
        openMore()
        val bug = mailFrom("Report a bug")
        assertEquals(Intent.ACTION_SENDTO, bug.action)
        assertEquals("support@app.example", bug.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(bug.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("Bug Report for "))
        val body = bug.getStringExtra(Intent.EXTRA_TEXT)!!
        // The bug body opens with the diagnostics, which include the subscription state and a
        // text-to-speech line.
        assertTrue(body, body.startsWith("--- Diagnostics ---") && "Subscription: false" in body && "Text-to-speech: " in body)
        // Reporting a bug also stores experiencedBug as true.
        assertTrue(AppPreferences.getBoolean("experiencedBug", false))

        val other = mailFrom("Something else")
        assertTrue(other.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("Feedback for "))
        // Other feedback leaves out the text-to-speech line.
        assertFalse("Text-to-speech: " in other.getStringExtra(Intent.EXTRA_TEXT)!!)
    }
}
