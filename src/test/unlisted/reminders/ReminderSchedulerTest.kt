package reminders

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import billing.subscription.SubscriptionManager
import com.revenuecat.purchases.Purchases
import com.teltanor.nonetorun.core.events.AppEventType
import com.teltanor.nonetorun.core.events.Event
import com.teltanor.nonetorun.ui.NoneToRunApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prefs.AppPreferences

@RunWith(RobolectricTestRunner::class)
@Config(application = NoneToRunApplication::class)
class ReminderSchedulerTest {
    private val app = ApplicationProvider.getApplicationContext<NoneToRunApplication>()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)

    /** Schedules a reminder and fires its alarm. */
    private fun scheduleAndFire(type: String, title: String) {
        ReminderScheduler.schedule(1_000_000L, type, title, "message")
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(1_000_000L, alarm.triggerAtMs)
        alarms.fireAlarm(alarm)
        assertEquals(null, alarms.peekNextScheduledAlarm())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun runRemindersShowUntilAWorkoutIsCompleted() {
        scheduleAndFire("runReminder", "Day 1")
        assertEquals(listOf("Day 1"), notifications.allNotifications.map { shadowOf(it).contentTitle })

        AppConfig.getInstance().post(Event(AppEventType.ActiveWorkoutStopped))
        shadowOf(Looper.getMainLooper()).idle()
        scheduleAndFire("runReminder", "Day 2")
        assertEquals(1, notifications.size())
    }

    @Test
    fun trialRemindersShowOnlyWhileSubscribed() {
        scheduleAndFire("trial", "Trial ends")
        assertEquals(0, notifications.size())

        Purchases.sharedInstance.grantEntitlementForTest("N2R Subscription", "annual")
        SubscriptionManager.getInstance().refreshStatus()
        scheduleAndFire("trial", "Trial ends")
        assertEquals(1, notifications.size())
        assertTrue(AppPreferences.getBoolean("receivedTrialExpirationNotification", false))
    }
}
