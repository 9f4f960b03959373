package app.workout

import app.alert.AlertManager
import app.util.TimeFormatUtils
import app.support.StringResource
import app.support.TrainingText
import app.workout.model.GoalWorkout
import app.workout2.PlanType
import app.workout2.StepKind
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication

/**
 * Runs a GoalWorkout for a fixed duration. Other sessions get only the base stats: no remaining
 * time, no halfway alert and no automatic stop.
 */
class DistanceWorkoutViewModel(
    preferredUnit: String
) : BaseWorkoutViewModel(preferredUnit) {

    private fun buildDistanceText(): StringResource {
        if (workout !is GoalWorkout) {
            return StringResource(R.string.empty)
        }
        return StringResource(
            TrainingText.format(
                NoneToRunApplication.getInstance(),
                (workout as GoalWorkout).getTrainingPlanDay(),
                true
            )
        )
    }

    override fun getTitle(): String? {
        return if (workout !is GoalWorkout) {
            null
        } else {
            (workout as GoalWorkout).getTrainingPlanDay()?.buildId()
        }
    }

    override fun getCadence(): Int? {
        return if (workout !is GoalWorkout) {
            null
        } else {
            (workout as GoalWorkout).getTrainingPlanDay()?.getSequence()
        }
    }

    override fun getRoute(): StepKind? {
        return if (workout !is GoalWorkout) {
            null
        } else {
            (workout as GoalWorkout).getTrainingPlanDay()?.getType()
        }
    }

    override fun getSurface(): PlanType? {
        return if (workout !is GoalWorkout) {
            null
        } else {
            (workout as GoalWorkout).getTrainingPlanType()
        }
    }

    /**
     * There is nothing extra to stop, because the base class cancels the ticker.
     */
    override fun stopTimer() {
    }

    override fun onWorkoutTick(elapsedMillis: Long) {
        updateStats(elapsedMillis)
        if (workout !is GoalWorkout) {
            return
        }
        // This must be set before isHalfwayReached, which reads it. For example, 1,200,000 ms
        // minus 300,000 elapsed leaves 900 s, and the fraction is 0.25.
        remainingSecondsMutable.value =
            TimeFormatUtils.millisToSeconds(
                (workout as GoalWorkout).getDurationMs() -
                        elapsedMillis
            )
        completionFractionMutable.value =
            elapsedMillis.toFloat() / (workout as GoalWorkout).getDurationMs()
        // send halfway alert
        if (isHalfwayReached(workout as GoalWorkout)) {
            AlertManager.announceText(
                StringResource(
                    R.string.workout_halfway_complete_x_remaining,
                    arrayListOf(
                        TimeFormatUtils.formatDuration(
                            TimeFormatUtils.secondsToMillis(remainingSeconds.value!!)
                        )
                    )
                )
            )
        }
        // Reaching the duration ends the workout as completed rather than user-ended.
        if (elapsedMillis >= (workout as GoalWorkout).getDurationMs()) {
            stopWorkout(false)
        }
    }

    override fun startTimer(
        resumed: Boolean
    ) {
        // On resume nothing happens, so the intro text and announcement are not repeated. The
        // texts are set even for sessions that are not goal workouts.
        if (!resumed) {
            primaryTextMutable.value = buildDistanceText()
            tertiaryTextMutable.value =
                StringResource(TimeFormatUtils.formatElapsed(0))
            if (workout !is GoalWorkout) {
                return
            }
            AlertManager.announceText(
                StringResource(
                    if ((workout as GoalWorkout).getTrainingPlanDay().isWalk()) {
                        R.string.walk_for_x
                    } else {
                        R.string.run_for_x
                    },
                    TimeFormatUtils.formatDuration(
                        (workout as GoalWorkout).getDurationMs()
                    )
                )
            )
        }
    }
}
