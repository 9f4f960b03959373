/*
 * Drives the run screen under Robolectric through whole workouts, from start to the saved logbook
 * record. Each test builds RunActivity with intent extras that pick an interval run, a plan day or
 * an open run, then advances the main looper's clock with pass so the lead-in, interval timers and
 * cues fire. savedWorkouts polls until the shared WorkoutStateHolder holds a pending workout, then
 * reads the repository. Settings, holder slots and the database are shared between tests, so
 * tearDown restores each of them after every test. Every test waits 4.5 s before the workout
 * reports started.
 */
package com.teltanor.nonetorun.ui.activities.run

import app.data.resetDatabase
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.os.Looper
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import app.data.LogbookWorkout
import app.workout.ActiveRunViewModel
import app.workout.FinishedRunViewModel
import app.util.TimeFormatUtils
import java.util.Calendar
import app.workout.DistanceWorkoutViewModel
import app.workout.WorkoutViewModel
import app.workout.IntervalWorkoutViewModel
import app.workout2.PlanType
import app.workout2.TrainingPlans
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.services.Svc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import android.speech.tts.TextToSpeech
import state.WorkoutStateHolder
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RunWorkoutTest {
    private val app = ApplicationProvider.getApplicationContext<NoneToRunApplication>()

    /**
     * Runs every main-looper task due within the given span of fake time; for example, 4.5 becomes
     * 4500 ms.
     */
    private fun pass(seconds: Double) =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    /** Starts Just Run in intervals: a 5 s walk, then one set of a 10 s run and a 10 s walk. */
    private fun startIntervals(): IntervalWorkoutViewModel {
        // Set before the activity is built, so the screen opens with this configuration.
        AppConfig.getInstance().settings.setIntervalRunConfiguration(TrainingPlans.createPlans(5_000, 10_000, 10_000, 1))
        val intent = Intent(app, RunActivity::class.java).putExtra("extraIsIntervalWorkout", true)
        val activity = Robolectric.buildActivity(RunActivity::class.java, intent).setup().get()
        // The interval extra yields an IntervalWorkoutViewModel; with any other model this cast
        // throws ClassCastException.
        return activity.viewModel as IntervalWorkoutViewModel
    }

    /**
     * Null until the model has posted a secondary text.
     */
    private fun text(model: IntervalWorkoutViewModel) = model.secondaryText.value?.resolve(app)

    /** The save runs on the IO dispatcher, then hands back to the main thread. */
    private fun savedWorkouts(): List<LogbookWorkout> {
        // Up to 200 rounds of idling the main looper, then sleeping 10 ms, give the IO save about
        // two seconds of real time. If no pending workout appears, an empty list is returned and
        // the caller's single() fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (WorkoutStateHolder.getInstance().pendingWorkout != null) {
                return runBlocking(Dispatchers.IO) { app.logbookRepository.workoutsFlow.first() }
            }
            runBlocking(Dispatchers.IO) { Thread.sleep(10) }
        }
        return emptyList()
    }

    /** Opens the run screen on a day of the current plan, RunToRace5k. */
    private fun startPlanDay(dayId: String) = Intent(app, RunActivity::class.java).putExtra("trainingPlanDayId", dayId).let {
        AppConfig.getInstance().settings.setCurrentPlan(TrainingPlans.runToRace5k())
        Robolectric.buildActivity(RunActivity::class.java, it).setup().get().viewModel
    }

    /** A GPS fix [metres] north of a start point, fed to the host's location manager. */
    private fun fix(metres: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            // One degree of latitude is about 111,195 m, so 20 m is about 0.00018 degrees.
            // Longitude stays fixed, so the fixes move only north.
            latitude = 52.37 + metres / 111_195.0
            longitude = 4.89
            accuracy = 5f
            time = Date().time
            // Both timestamps come from the clocks at call time, so each fix is current.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
    }

    @After
    fun tearDown() {
        // Tests change global settings, holder state and the database, so these resets keep the
        // tests independent of each other.
        AppConfig.getInstance().settings.setCurrentPlan(TrainingPlans.noneToRun())
        WorkoutStateHolder.getInstance().activeWorkout = null
        WorkoutStateHolder.getInstance().pendingWorkout = null
        resetDatabase(app)
    }

    @Test
    fun planIntervalDayRunsToItsEndAndIsSavedWithThePlanDay() {
        val day = TrainingPlans.noneToRun().weeks[0].findDay("NoneToRun_1_1_Interval")!!
        val intent = Intent(app, RunActivity::class.java).putExtra("trainingPlanDayId", day.buildId())
        val model = Robolectric.buildActivity(RunActivity::class.java, intent).setup().get().viewModel
        assertTrue(model is ActiveRunViewModel)
        // 4.5 s passes the lead-in, after which started is true.
        pass(4.5)
        assertEquals(true, model.started.value)
        // 31 minutes is expected to be enough for the whole day to finish and be saved.
        pass(31 * 60.0)
        val saved = savedWorkouts().single()
        assertEquals(true, model.completed.value)
        assertEquals(PlanType.NoneToRun, saved.trainingPlanType)
        assertEquals(day.buildId(), saved.trainingPlanDayId)
        // One saved interval for every interval in every group of the day.
        assertEquals(day.intervals!!.sumOf { it.intervals.size }, saved.intervals!!.size)
        assertNull(WorkoutStateHolder.getInstance().activeWorkout)
        assertTrue(WorkoutStateHolder.getInstance().pendingWorkout != null)
    }

    @Test
    fun justRunIntervalsCountDownRunEachSetAndAreSavedWhenFinished() {
        val model = startIntervals()
        assertEquals(false, model.started.value)
        pass(4.5)
        assertEquals(true, model.started.value)
        // With one configured set, the opening 5 s walk shows as set 1 and the run-walk pair as
        // set 2.
        assertEquals("Set 1 of 2", text(model))
        // 4.5 + 6 puts the clock 6 s into the workout, which is past the 5 s walk.
        pass(6.0)
        assertEquals("Set 2 of 2", text(model))
        // The app asks for its foreground service; the host starts it and it shows the workout notification.
        val service = shadowOf(app).nextStartedService
        assertEquals(Svc::class.java.name, service.component!!.className)
        // Builds the service from the captured intent and sends it one start command, so it posts
        // its notification.
        Robolectric.buildService(Svc::class.java, service).create().startCommand(0, 1)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(notifications).allNotifications.isNotEmpty())

        // 6 s have already run of the 25 s workout, so 25 s more reach the end with time to spare.
        pass(25.0)
        val saved = savedWorkouts().single()
        assertEquals(true, model.completed.value)
        assertEquals(3, saved.intervals!!.size)
        // Each saved interval's timestamp equals its configured length in ms.
        assertEquals(listOf(5_000L, 10_000L, 10_000L), saved.intervals!!.map { it.timestamp })
        assertNull(WorkoutStateHolder.getInstance().activeWorkout)
    }

    @Test
    fun nextAndPreviousSkipIntervalsAndPauseHoldsTheClock() {
        val model = startIntervals()
        pass(4.5)
        // Skipping moves to the run interval, which is set 2, and going back returns to set 1.
        model.goToNextInterval()
        assertEquals("Set 2 of 2", text(model))
        model.goToPreviousInterval()
        assertEquals("Set 1 of 2", text(model))
        pass(1.0)

        model.pauseWorkout()
        // Read just after pausing; ten looper seconds later it must not have changed.
        val left = model.remainingSeconds.value
        pass(10.0)
        assertEquals(true, model.paused.value)
        assertEquals(left, model.remainingSeconds.value)
        model.resumeWorkout()
        pass(2.0)
        assertEquals(false, model.paused.value)
        // Once resumed, 2 s of clock lower the count again.
        assertTrue(model.remainingSeconds.value!! < left!!)
    }

    @Test
    fun distanceDayShowsTheDistanceFromGpsFixesAndStopsAtItsTarget() {
        // Location permission and an outdoor run type are set before the activity is built.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        AppConfig.getInstance().settings.setRunType("outdoor")
        val model = startPlanDay("RunToRace5k_1_1_Distance")
        assertTrue(model is WorkoutViewModel)
        pass(4.5)
        // 51 fixes, 20 m apart and one second between them, cover 1000 m, which is about 0.62 mi.
        // The pattern accepts any value from 0.10 to 0.99 mi.
        for (step in 0..50) { fix(step * 20.0); pass(1.0) }
        // The default unit here is miles; some fixes fall to the Kalman check, so only "some distance".
        assertTrue(model.distance.value?.resolve(app)!!.matches(Regex("0\\.[1-9]\\d mi")))
        assertEquals(false, model.stopped.value)
        // It stops on the first tick whose distance reaches the 2 km target.
        var step = 51
        var before = 0L
        // Adds 20 m fixes until the model stops, with a cap of 300 steps. before keeps the
        // distance as it stood before the last fix.
        while (model.stopped.value != true && step < 300) { before = model.workout.distance; fix(step++ * 20.0); pass(1.0) }
        val saved = savedWorkouts().single()
        assertEquals(true, model.completed.value)
        // Shows that the stop came on the first tick at or past 2000 m.
        assertTrue(before < 2000L && saved.distanceInMeters >= 2000L)
        assertEquals("RunToRace5k_1_1_Distance", saved.trainingPlanDayId)
    }

    @Test
    fun timedDayCountsDownAndStopsAtItsDuration() {
        val model = startPlanDay("RunToRace5k_1_4_RestOrWalkTime")
        assertTrue(model is DistanceWorkoutViewModel)
        pass(4.5)
        pass(10 * 60.0)
        // Ten minutes into this day leave 20 minutes, so the day lasts 30; the range allows 2 s of
        // drift.
        assertTrue(model.remainingSeconds.value!! in 20 * 60 - 2..20 * 60)
        assertEquals(false, model.completed.value)
        // The remaining 20 minutes plus 2 s reach the end of the day.
        pass(20 * 60.0 + 2)
        val saved = savedWorkouts().single()
        assertEquals(true, model.completed.value)
        assertEquals("RunToRace5k_1_4_RestOrWalkTime", saved.trainingPlanDayId)
    }

    @Test
    fun theOpenRunIsTitledByThePartOfDayAndItsNotificationGoesWhenItStops() {
        // An intent without extras opens an open run, whose model is a FinishedRunViewModel.
        val activity = Robolectric.buildActivity(RunActivity::class.java, Intent(app, RunActivity::class.java)).setup().get()
        val model = activity.viewModel as FinishedRunViewModel
        // The screen stays on while it runs.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        pass(4.5)
        // The title is the part of day of the start time, followed by " run".
        assertEquals(TimeFormatUtils.partOfDay(model.workout.startTime!!, app) + " run", model.primaryText.value?.resolve(app))
        val service = Robolectric.buildService(Svc::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(notifications).allNotifications.isNotEmpty())

        // After stopWorkout(true), exactly one record is saved and the notification is gone.
        model.stopWorkout(true)
        assertEquals(1, savedWorkouts().size)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        service.destroy()
    }

    @Test
    fun partOfDayFollowsTheHour() {
        // Changes only the hour of today's date.
        fun at(hour: Int) = TimeFormatUtils.partOfDay(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour) }.time, app)
        // Boundary hours: 0 is Night, 1 to 11 Morning, 12 to 16 Afternoon, 17 to 20 Evening and 21
        // Night.
        assertEquals(listOf("Night", "Morning", "Morning", "Afternoon", "Afternoon", "Evening", "Evening", "Night"),
            listOf(0, 1, 11, 12, 16, 17, 20, 21).map { at(it) })
    }

    @Test
    fun theCoachSpeaksEachCueInOrder() {
        // Completes the init of the last TextToSpeech instance with SUCCESS before the run starts.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        startIntervals()
        // 34.5 s covers the 4.5 s lead-in and the 25 s workout. The workout's halfway point is
        // 12.5 s, inside the run interval, and is spoken as 12 seconds remaining.
        pass(4.5 + 30.0)
        // Called only to wait until the save that follows the last cue has finished.
        savedWorkouts()
        // Each interval's cue, its halfway and five-seconds alerts, the workout's halfway, the end.
        assertEquals(
            listOf("Get ready", "Walk for 5 seconds", "Five seconds left", "Halfway there", "Run for 10 seconds",
                "Halfway there", "Five seconds left", "Workout halfway complete, 12 seconds remaining",
                "Walk for 10 seconds", "Halfway there", "Five seconds left", "Workout completed"),
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList
        )
    }
}
