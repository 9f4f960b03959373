/*
 * Runs a time-goal workout. When the session is a GoalWorkout, it announces the target duration at
 * start and updates remaining seconds and completion fraction on each tick. It also raises the
 * halfway alert and stops itself once the duration is reached. Other sessions get only the base
 * stats and null plan metadata.
 */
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

class DistanceWorkoutViewModel(
    preferredUnit: String
) : BaseWorkoutViewModel(preferredUnit) {

    /**
     * Uses the plan day's label as the main text, or an empty text when the session is not a
     * GoalWorkout.
     */
    private fun buildDistanceText(): StringResource {
        if (workout !is GoalWorkout) {
            return StringResource(R.string.empty)
        }
        return StringResource(
            TrainingText.getDayLabel(
                NoneToRunApplication.instance,
                (workout as GoalWorkout).trainingPlanDay,
                true
            )
        )
    }

    /**
     * Plan metadata read from the GoalWorkout's day so that saveWorkout can store it; it is null
     * for any other session.
     */
    override val trainingPlanDayId: String?
        get() = if (workout !is GoalWorkout) {
            null
        } else {
            (workout as GoalWorkout).trainingPlanDay.buildId()
        }

    override val sequence: Int?
        get() = if (workout !is GoalWorkout) {
            null
        } else {
            (workout as GoalWorkout).trainingPlanDay.sequence
        }

    override val trainingPlanDayType: StepKind?
        get() = if (workout !is GoalWorkout) {
            null
        } else {
            (workout as GoalWorkout).trainingPlanDay.type
        }

    override val trainingPlanType: PlanType?
        get() = if (workout !is GoalWorkout) {
            null
        } else {
            (workout as GoalWorkout).trainingPlanType
        }

    /**
     * Has nothing of its own to stop, since the base class already cancels the ticker.
     */
    override fun stopTimer() {
    }

    /**
     * remainingSeconds is set before the halfway check, which reads it. For example, durationMs
     * 1,800,000 with elapsed 900,000 gives a completion fraction of 0.5. Once elapsed reaches
     * durationMs, stopWorkout(false) plays the completed cue.
     */
    override fun onWorkoutTick(elapsedMillis: Long) {
        updateStats(elapsedMillis)
        if (workout !is GoalWorkout) {
            return
        }
        remainingSecondsMutable.value =
            TimeFormatUtils.millisToSeconds(
                (workout as GoalWorkout).durationMs -
                        elapsedMillis
            )
        completionFractionMutable.value =
            elapsedMillis.toFloat() / (workout as GoalWorkout).durationMs
        // send halfway alert
        if (isHalfwayReached(workout as GoalWorkout)) {
            AlertManager.announceViewModel(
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
        if (elapsedMillis >= (workout as GoalWorkout).durationMs) {
            stopWorkout(false)
        }
    }

    /**
     * Only a fresh start sets the texts and announces the duration, as "walk for" on optional days
     * and "run for" otherwise; a resume does nothing.
     */
    override fun startTimer(
        resumed: Boolean
    ) {
        if (!resumed) {
            primaryTextMutable.value = buildDistanceText()
            tertiaryTextMutable.value =
                StringResource(TimeFormatUtils.formatElapsed(0))
            if (workout !is GoalWorkout) {
                return
            }
            AlertManager.announceViewModel(
                StringResource(
                    if ((workout as GoalWorkout).trainingPlanDay.optional) {
                        R.string.walk_for_x
                    } else {
                        R.string.run_for_x
                    },
                    TimeFormatUtils.formatDuration(
                        (workout as GoalWorkout).durationMs
                    )
                )
            )
        }
    }
}
