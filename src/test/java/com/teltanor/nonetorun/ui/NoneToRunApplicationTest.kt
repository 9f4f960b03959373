/*
 * Checks the application class: how it is wired at start, how it delivers events, how it holds the
 * wake lock and silence player during a workout, and what selecting a plan does. Events posted
 * through AppConfig reach listeners only when the main looper runs. By then the app has already
 * updated its own preferences, the completed-workout count and the shared flag. Listeners are
 * added and removed through the companion's register and unregister; registering the same listener
 * twice still delivers each event once.
 */
package com.teltanor.nonetorun.ui

import android.media.MediaPlayer
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import app.support.EventListener
import app.workout2.PlanType
import app.workout2.TrainingPlans
import billing.subscription.SubscriptionManager
import com.teltanor.nonetorun.core.events.AppEventType
import com.teltanor.nonetorun.core.events.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import prefs.AppPreferences

@RunWith(RobolectricTestRunner::class)
@Config(application = NoneToRunApplication::class)
class NoneToRunApplicationTest {
    private val app = ApplicationProvider.getApplicationContext<NoneToRunApplication>()

    @Test
    fun startsWiredAndUnpaid() {
        // The companion's instance is the very object Robolectric created as the application.
        assertTrue(NoneToRunApplication.instance === app)
        assertEquals(false, SubscriptionManager.getInstance().getSubscriptionStatus().value)
        assertEquals(true, AppConfig.getInstance().settings.shouldShowOnboarding.value)
    }

    @Test
    fun eventsReachListenersInOrderAfterTheAppHandledThem() {
        val seen = mutableListOf<String>()
        val listener = object : EventListener {
            override fun onEvent(event: Event) {
                seen += "${event.type}:${AppPreferences.getInt("numberOfCompletedWorkouts", 0)}:" +
                    AppPreferences.getBoolean("sharedAWorkout", false)
            }
        }
        NoneToRunApplication.register(listener)
        // Registered twice, yet seen ends with three entries and not six, so the listener is held
        // once.
        NoneToRunApplication.register(listener)
        try {
            AppConfig.getInstance().post(Event(AppEventType.ActiveWorkoutStopped))
            AppConfig.getInstance().post(Event(AppEventType.WorkoutShared))
            AppConfig.getInstance().post(Event(AppEventType.ActiveWorkoutStopped))
            // post does not deliver right away; nothing arrives until the main looper idles.
            assertTrue(seen.isEmpty())
            shadowOf(Looper.getMainLooper()).idle()
            // Each stop raises the completed count, first to 1 and then to 2, and WorkoutShared
            // has set the shared flag before the listener reads it.
            assertEquals(
                listOf("ActiveWorkoutStopped:1:false", "WorkoutShared:1:true", "ActiveWorkoutStopped:2:true"),
                seen
            )
        } finally {
            NoneToRunApplication.unregister(listener)
        }
        // Posted after unregister, so it must not add a fourth entry.
        AppConfig.getInstance().post(Event(AppEventType.WorkoutShared))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, seen.size)
    }

    @Test
    fun aWorkoutHoldsOneWakeLockAndOneSilencePlayerUntilItStops() {
        val players = mutableListOf<MediaPlayer>()
        // Every player reports a 1000 ms length with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Records every MediaPlayer the app creates.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        fun post(type: AppEventType) {
            AppConfig.getInstance().post(Event(type))
            shadowOf(Looper.getMainLooper()).idle()
        }
        post(AppEventType.ActiveWorkoutStarted)
        val first = ShadowPowerManager.getLatestWakeLock()
        // A second start with no stop in between
        post(AppEventType.ActiveWorkoutStarted)
        val second = ShadowPowerManager.getLatestWakeLock()
        // The second start released the first lock and took a new one, so only one is held.
        assertEquals(listOf(false, true), listOf(first.isHeld, second.isHeld))
        post(AppEventType.ActiveWorkoutStopped)
        // A second stop with nothing running must not fail.
        post(AppEventType.ActiveWorkoutStopped)
        assertFalse(second.isHeld)
        // One player for each start, and both have reached END.
        assertEquals(2, players.size)
        assertTrue(players.all { shadowOf(it).state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun selectingAPlanStoresItAndAnnouncesTheChange() {
        val seen = mutableListOf<AppEventType>()
        val listener = object : EventListener {
            override fun onEvent(event: Event) { seen += event.type }
        }
        NoneToRunApplication.register(listener)
        try {
            AppConfig.getInstance().selectTrainingPlan(TrainingPlans.runToRace5k())
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            NoneToRunApplication.unregister(listener)
        }
        assertEquals(PlanType.RunToRace5k, AppConfig.getInstance().settings.currentPlan.type)
        // The plan is stored under currentPlan as the string runToRace5k.
        assertEquals("runToRace5k", AppPreferences.getString("currentPlan", null))
        // Exactly one event is announced, CurrentPlanChanged.
        assertEquals(listOf(AppEventType.CurrentPlanChanged), seen)
    }
}
