package com.teltanor.nonetorun.ui.activities.run

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import app.data.LogbookWorkout
import com.teltanor.nonetorun.platform.database.AppDatabase
import app.workout.ActiveRunViewModel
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
import state.WorkoutStateHolder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RunWorkoutTest {
    private val app = ApplicationProvider.getApplicationContext<NoneToRunApplication>()

    private fun pass(seconds: Double) =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    /** Starts Just Run in intervals: a 5 s walk, then one set of a 10 s run and a 10 s walk. */
    private fun startIntervals(): IntervalWorkoutViewModel {
        AppConfig.getInstance().settings.setIntervalRunConfiguration(TrainingPlans.createPlans(5_000, 10_000, 10_000, 1))
        val intent = Intent(app, RunActivity::class.java).putExtra("extraIsIntervalWorkout", true)
        val activity = Robolectric.buildActivity(RunActivity::class.java, intent).setup().get()
        return activity.viewModel as IntervalWorkoutViewModel
    }

    private fun text(model: IntervalWorkoutViewModel) = model.secondaryText.value?.resolve(app)

    /** The save runs on the IO dispatcher, then hands back to the main thread. */
    private fun savedWorkouts(): List<LogbookWorkout> {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (WorkoutStateHolder.getInstance().pendingWorkout != null) {
                return runBlocking(Dispatchers.IO) { app.logbookRepository.workoutsFlow.first() }
            }
            runBlocking(Dispatchers.IO) { Thread.yield() }
        }
        return emptyList()
    }

    @After
    fun tearDown() {
        WorkoutStateHolder.getInstance().activeWorkout = null
        WorkoutStateHolder.getInstance().pendingWorkout = null
        AppDatabase.getInstance(app).close()
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun planIntervalDayRunsToItsEndAndIsSavedWithThePlanDay() {
        val day = TrainingPlans.noneToRun().weeks[0].findDay("NoneToRun_1_1_Interval")!!
        val intent = Intent(app, RunActivity::class.java).putExtra("trainingPlanDayId", day.buildId())
        val model = Robolectric.buildActivity(RunActivity::class.java, intent).setup().get().viewModel
        assertTrue(model is ActiveRunViewModel)
        pass(4.5)
        assertEquals(true, model.started.value)
        pass(31 * 60.0)
        val saved = savedWorkouts().single()
        assertEquals(true, model.completed.value)
        assertEquals(PlanType.NoneToRun, saved.trainingPlanType)
        assertEquals(day.buildId(), saved.trainingPlanDayId)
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
        assertEquals("Set 1 of 2", text(model))
        pass(6.0)
        assertEquals("Set 2 of 2", text(model))
        // The app asks for its foreground service; the host starts it and it shows the workout notification.
        val service = shadowOf(app).nextStartedService
        assertEquals(Svc::class.java.name, service.component!!.className)
        Robolectric.buildService(Svc::class.java, service).create().startCommand(0, 1)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(notifications).allNotifications.isNotEmpty())

        pass(25.0)
        val saved = savedWorkouts().single()
        assertEquals(true, model.completed.value)
        assertEquals(3, saved.intervals!!.size)
        assertEquals(listOf(5_000L, 10_000L, 10_000L), saved.intervals!!.map { it.timestamp })
        assertNull(WorkoutStateHolder.getInstance().activeWorkout)
    }

    @Test
    fun nextAndPreviousSkipIntervalsAndPauseHoldsTheClock() {
        val model = startIntervals()
        pass(4.5)
        model.goToNextInterval()
        assertEquals("Set 2 of 2", text(model))
        model.goToPreviousInterval()
        assertEquals("Set 1 of 2", text(model))
        pass(1.0)

        model.pauseWorkout()
        val left = model.remainingSeconds.value
        pass(10.0)
        assertEquals(true, model.paused.value)
        assertEquals(left, model.remainingSeconds.value)
        model.resumeWorkout()
        pass(2.0)
        assertEquals(false, model.paused.value)
        assertTrue(model.remainingSeconds.value!! < left!!)
    }
}
