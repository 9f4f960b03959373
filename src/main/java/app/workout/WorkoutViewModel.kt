/*
 * Runs a distance-based planned workout whose target comes from the PlannedWorkout's
 * distanceMeters and training plan day. There is no countdown: each onWorkoutTick updates stats,
 * sets the completion fraction from the distance covered, announces halfway once and stops the
 * workout when the target is reached. startTimer only sets the labels and speaks the target on a
 * fresh start. announceDistanceSplit adds a remaining-distance announcement at one matching split.
 */
package app.workout

import androidx.annotation.StringRes
import app.alert.AlertManager
import app.config.AppConfig
import app.support.StringResource
import app.support.TrainingText
import app.util.TimeFormatUtils
import app.util.UnitConverter
import app.workout2.PlanType
import app.workout2.StepKind
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import app.workout.model.PlannedWorkout
import app.workout.model.WorkoutSession

class WorkoutViewModel(
    preferredUnit: String,
) : BaseWorkoutViewModel(preferredUnit) {
    /**
     * Set by onWorkoutTick after the halfway announcement, so that isHalfwayReached returns false
     * from then on.
     */
    private var halfwayAnnounced = false

    /**
     * These plan getters are null when the session is not a PlannedWorkout or has no training plan
     * day.
     */
    override val trainingPlanDayId: String?
        get() = (workout as? PlannedWorkout)?.trainingPlanDay?.buildId()

    override val trainingPlanDayType: StepKind?
        get() = (workout as? PlannedWorkout)?.trainingPlanDay?.type
    override val trainingPlanType: PlanType?
        get() = (workout as? PlannedWorkout)?.trainingPlanType
    override val sequence: Int?
        get() = (workout as? PlannedWorkout)?.trainingPlanDay?.sequence

    override fun startTimer(resumed: Boolean) {
        // A resume keeps the texts already shown and skips the spoken target.
        if (resumed) return
        primaryTextMutable.value = distanceText()
        tertiaryTextMutable.value = StringResource(TimeFormatUtils.formatElapsed(0))
        val workout = workout as? PlannedWorkout ?: return
        // The target is converted to the display unit and truncated, so a converted 5.8 is spoken
        // as 5; that number also picks the plural form.
        val value = UnitConverter.convertDistance(workout.distanceMeters, distanceUnit).toInt()
        val units =
            NoneToRunApplication.instance.resources.getQuantityString(
                if (distanceUnit == "kilometers") {
                    R.plurals.kilometers
                } else {
                    R.plurals.miles
                },
                value,
            )
        // Optional days are announced as a walk and all others as a run.
        val text = if (workout.trainingPlanDay!!.optional) R.string.walk_for_x_y else R.string.run_for_x_y
        AlertManager.announceViewModel(StringResource(text, arrayListOf(value, units)))
    }

    override fun announceDistanceSplit(
        unit: String,
        playSaveSound: Boolean,
    ) {
        // The save sound is always suppressed here, whatever the caller passed.
        super.announceDistanceSplit(unit, false)
        val workout = workout as? PlannedWorkout ?: return
        val trainingPlanDay = workout.trainingPlanDay ?: return
        val comp = trainingPlanDay.pausedAt ?: return
        // Fires only on the split whose count, converted to meters, equals pausedAt exactly. The
        // distance left is startedAt in display units minus the splits so far, e.g. 10.0 − 6 gives
        // 4.
        if (UnitConverter.unitsToMeters(splits.size, distanceUnit) == comp) {
            val start = trainingPlanDay.startedAt ?: return
            val distanceLeft = (UnitConverter.convertDistance(start, distanceUnit) - splits.size).toInt()
            AlertManager.announceViewModel(
                StringResource(
                    R.string.finish_remaining_x_y_faster_pace,
                    arrayListOf(
                        distanceLeft,
                        NoneToRunApplication.instance.resources.getQuantityString(
                            if (distanceUnit == "kilometers") {
                                R.plurals.kilometers
                            } else {
                                R.plurals.miles
                            },
                            distanceLeft,
                        ),
                    ),
                ),
            )
        }
    }

    /**
     * There is nothing to cancel, because progress comes from onWorkoutTick.
     */
    override fun stopTimer() {}

    override fun onWorkoutTick(elapsedMillis: Long) {
        updateStats(elapsedMillis)
        val workout = workout as? PlannedWorkout ?: return
        // Set before isHalfwayReached, which reads this fraction; e.g. 2600 of 5000 m gives 0.52.
        completionFractionMutable.value = workout.distance.toFloat() / workout.distanceMeters
        if (isHalfwayReached(workout)) {
            halfwayAnnounced = true
            val text =
                StringResource(R.string.workout_halfway_complete)
                    .resolve(NoneToRunApplication.instance)
            AlertManager.announceString(text)
        }
        if (workout.distance >= workout.distanceMeters) {
            stopWorkout(false)
        }
    }

    private fun distanceText(): StringResource {
        val workout = workout as? PlannedWorkout ?: return StringResource(R.string.empty)
        val text = TrainingText.getDayLabel(NoneToRunApplication.instance, workout.trainingPlanDay, true)
        return StringResource(text)
    }

    @StringRes
    override fun getKeepGoingMessageId(): Int = R.string.you_have_run_x_y

    // Announced once, when halfway alerts are enabled and half of the target is covered.
    override fun isHalfwayReached(workout: WorkoutSession): Boolean {
        if (halfwayAnnounced || AppConfig.getInstance().settings.workoutHalfwayCompleteAlert.value != true) return false
        // Before the first tick the fraction is null and counts as 0.
        val fraction = completionFractionMutable.value ?: 0f
        return fraction >= 0.5f
    }
}
