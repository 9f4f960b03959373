/*
 * Walks the app's first start for an unpaid user: MainActivity hands off to onboarding, and the
 * intro's arrow leads to the paywall. Each test then skips, attempts or completes a purchase and
 * checks preferences, subscription status, scheduled alarms and dialogs. openPaywall() must run
 * first, because it sets main and onboarding. backHome() then uses them to confirm that onboarding
 * is finishing and to resume the main screen. offerPlans() supplies the store offerings, and every
 * launched scenario is kept in screens so the @After hook closes them all.
 */
package onboarding

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import billing.subscription.SubscriptionManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Price
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.StoreProduct
import com.teltanor.nonetorun.ui.activities.MainActivity
import com.teltanor.nonetorun.ui.activities.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.AppPreferences
import kotlin.math.abs

/** J17-J19 from the app's first start, unpaid: intro, paywall, skip or purchase, trial-started dialog. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    /**
     * An empty rule that finds the Compose content of whichever activity is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var main: ActivityScenario<MainActivity>
    /**
     * The onboarding activity instance itself, taken from its scenario, so tests can read
     * isFinishing.
     */
    private lateinit var onboarding: OnboardingActivity
    private val screens = mutableListOf<ActivityScenario<*>>()

    /** Open activities stay registered for the app's events across tests until they are closed. */
    @After
    fun closeScreens() = screens.forEach { it.close() }

    /** The test's own plans and prices in the store. */
    private fun offerPlans() = Purchases.sharedInstance.setOfferingsForTest(Offerings(Offering(
        Package("\$rc_annual", StoreProduct("annual", Price("€29.99"))),
        Package("\$rc_monthly", StoreProduct("monthly", Price("€4.99"))))))

    /** The start routes to onboarding; the intro's arrow opens the paywall. */
    private fun openPaywall() {
        // Granted before launch, so the app sees notifications as allowed from the start.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        main = ActivityScenario.launch(MainActivity::class.java).also { screens.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        var next: Intent? = null
        // Robolectric records the started activity instead of launching it, so the intent is read
        // from the main activity's shadow. That intent is then launched by hand.
        main.onActivity { next = shadowOf(it).nextStartedActivity }
        // Fails here if MainActivity started nothing or started a different activity.
        assertEquals(OnboardingActivity::class.java.name, next!!.component!!.className)
        ActivityScenario.launch<OnboardingActivity>(next).also { screens.add(it) }.onActivity { onboarding = it }
        compose.onNodeWithText("From the couch to running", substring = true).assertIsDisplayed()
        compose.onNodeWithContentDescription("Next").performClick()
        compose.onNodeWithText("How your free trial works").assertIsDisplayed()
    }

    private fun backHome() {
        compose.waitForIdle()
        // Skipping or a completed purchase must finish onboarding. Main is then moved to resumed,
        // as it would be once onboarding left the screen.
        assertTrue(onboarding.isFinishing)
        main.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
    }

    @Test
    fun skipReturnsHomeAndAsksForRunReminders() {
        openPaywall()
        compose.onNodeWithText("Skip").performClick()
        backHome()
        // Skipping must schedule the first run reminders. Because the read defaults to true, the
        // second check passes only if onboarding was stored as off.
        assertTrue(AppPreferences.getBoolean("scheduledFirstRunReminders", false))
        assertEquals(false, AppPreferences.getBoolean("shouldShowOnboarding", true))
    }

    @Test
    fun purchaseAttemptStaysUnpaid() {
        offerPlans()
        openPaywall()
        // No entitlement was granted, so the purchase leaves the status false and the paywall
        // stays open.
        compose.onNodeWithText("Try 7 days free, then €4.99 a month").performClick()
        compose.waitForIdle()
        assertEquals(false, SubscriptionManager.getInstance().getSubscriptionStatus().value)
        assertFalse(onboarding.isFinishing)
        compose.onNodeWithText("How your free trial works").assertIsDisplayed()
    }

    @Test
    fun paidPurchaseOpensTrialDialogAndRemindMeSchedulesTheTrialReminder() {
        offerPlans()
        openPaywall()
        // Granting the entitlement before the tap makes the purchase complete as paid.
        Purchases.sharedInstance.grantEntitlementForTest("N2R Subscription", "monthly")
        compose.onNodeWithText("Try 7 days free", substring = true).performClick()
        backHome()
        compose.onNodeWithText("Your 7-day trial has started").assertIsDisplayed()
        // Taken before the tap. The trial alarm must fall within a minute of now + 5 × 86_400_000
        // = now + 432_000_000 ms.
        val fiveDays = System.currentTimeMillis() + 5 * AlarmManager.INTERVAL_DAY
        compose.onNodeWithText("Remind me").performClick()
        compose.waitForIdle()
        assertTrue(AppPreferences.getBoolean("signedUpForTrialExpirationNotification", false))
        // single fails unless exactly one scheduled alarm carries type trial in its saved intent.
        val trial = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.getStringExtra("type") == "trial" }
        assertTrue(abs(trial.triggerAtMs - fiveDays) < 60_000)
        compose.onNodeWithText("Your 7-day trial has started").assertDoesNotExist()
    }

    @Test
    fun trialVariantListsBothPlansAtOnce() {
        // Variant 2 shows both plans at once. The finally block sets the value back to 1 so later
        // tests see that layout.
        FirebaseRemoteConfig.getInstance().setRemoteValue("paywall_variant", 2)
        try {
            offerPlans()
            openPaywall()
            compose.onNodeWithText("Show all plans").assertDoesNotExist()
            // Only the annual row mentions a year.
            compose.onAllNodesWithText("a year", substring = true).assertCountEquals(1)
            compose.onAllNodesWithText("a month", substring = true).assertCountEquals(2) // the row and the pay button
        } finally {
            FirebaseRemoteConfig.getInstance().setRemoteValue("paywall_variant", 1)
        }
    }
}
