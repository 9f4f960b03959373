/*
 * Singleton front for the app's settings and for app-wide changes: settings are read fresh from
 * WorkoutStateHolder on every access, and each change made here is followed by an Event posted
 * through the application instance, so listeners learn of it after the new state is in place.
 */
package app.config

import app.data.LogbookWorkout
import app.workout.model.WorkoutPreferences
import app.workout2.TrainingPlan
import com.teltanor.nonetorun.core.events.AppEventType
import com.teltanor.nonetorun.core.events.Event
import com.teltanor.nonetorun.ui.NoneToRunApplication
import state.WorkoutStateHolder

/**
 * The app's settings and state: the settings, posting an app event, choosing the training plan and
 * handing on a finished workout. The current workout is in WorkoutStateHolder.
 */
class AppConfig private constructor() {
    /**
     * A getter, not a stored value: each read asks WorkoutStateHolder again and returns whatever
     * settings object the holder has at that moment.
     */
    val settings: WorkoutPreferences
        get() = WorkoutStateHolder.getInstance().settings

    fun post(event: Event) = NoneToRunApplication.instance.postEvent(event)

    fun selectTrainingPlan(trainingPlan: TrainingPlan) {
        // The plan is stored before CurrentPlanChanged is posted, so a listener that reads
        // settings on that event already gets the new plan.
        settings.setCurrentPlan(trainingPlan)
        post(Event(AppEventType.CurrentPlanChanged))
    }

    /**
     * A finished workout, saved in the logbook: it ends the active workout and stays pending until
     * its summary has been shown.
     */
    fun saveLogbook(workout: LogbookWorkout) {
        val holder = WorkoutStateHolder.getInstance()
        // The holder is changed before ActiveWorkoutStopped is posted, so listeners reacting to
        // the event already see no active workout and this one pending.
        holder.activeWorkout = null
        holder.pendingWorkout = workout
        post(Event(AppEventType.ActiveWorkoutStopped, workout))
    }

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
