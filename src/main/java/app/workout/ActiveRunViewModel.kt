/*
 * Runs a training-plan workout on top of the interval view model and adds spoken coaching. It
 * plays intro notes at start, a warm-up note after the base start, remaining-time announcements on
 * each stats update, and a cool-down note after stop. Whether recorded plan notes or
 * string-resource speech is used comes from playsCoachNotes, which needs a NoneToRun plan and the
 * coach setting. When the workout is not a TrainingPlanWorkout, the plan fields are null, the
 * label is empty and only the base behaviour runs.
 */
package app.workout

import app.alert.AlertManager
import app.support.StringResource
import app.support.TrainingText
import app.util.TimeFormatUtils
import app.workout.model.TrainingPlanWorkout
import app.workout2.PlanType
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import app.config.AppConfig
import app.workout.note.PlanNote

class ActiveRunViewModel(
    preferredUnit: String
) : IntervalWorkoutViewModel(
    preferredUnit = preferredUnit
) {
    /**
     * Null whenever the current workout is some other type; callers return early or fall back to
     * the base behaviour in that case.
     */
    private val trainingPlanWorkout get() = workout as? TrainingPlanWorkout

    private fun announceRemainingTime() {
        val trainingPlanWorkout = trainingPlanWorkout ?: return
        val currentInterval = trainingPlanWorkout.currentInterval
        // An announcement needs the workout to report finished, its current interval to be
        // running, and the plan day to be completed; otherwise nothing is said.
        if (trainingPlanWorkout.isFinished() && currentInterval.isRunning) {
            if (!trainingPlanWorkout.trainingPlanDay.isCompleted) {
                return
            }
            // Only exact matches of 300, 120 or 60 seconds speak; a value such as 299 or 61 falls
            // through the when with no announcement.
            val remainingSeconds = TimeFormatUtils.millisToSeconds(remainingMillis)
            when (remainingSeconds) {
                300 -> {
                    // With coach notes, recorded plan notes play; otherwise the coach speaks
                    // string resources.
                    if (playsCoachNotes) {
                        AlertManager.announceSound(PlanNote.FiveMinutesToGo)
                    } else {
                        AlertManager.announceResource(R.string.five_minutes_left)
                    }
                }
                120 -> {
                    if (playsCoachNotes) {
                        AlertManager.announceSound(PlanNote.TwoMinutesToGo)
                    } else {
                        AlertManager.announceResource(R.string.two_minutes_left)
                    }
                }
                60 -> {
                    if (playsCoachNotes) {
                        AlertManager.announceSound(PlanNote.OneMinuteToGo)
                    } else {
                        AlertManager.announceResource(R.string.one_minute_left)
                    }
                }
            }
        }
    }

    /**
     * Falls back to true when the setting has no value, so coach notes are on by default.
     */
    private val isAudioEnabled: Boolean
        get() = AppConfig.getInstance().settings.useCoachMark.value ?: true

    /**
     * These three plan fields are null when the workout is not a training-plan workout.
     */
    override val trainingPlanDayId: String?
        get() = (workout as? TrainingPlanWorkout)?.trainingPlanDay?.buildId()

    override val sequence: Int?
        get() = (workout as? TrainingPlanWorkout)?.trainingPlanDay?.sequence

    override val trainingPlanType: PlanType?
        get() = (workout as? TrainingPlanWorkout)?.trainingPlanType

    override fun updateStats(millisSinceLastTick: Long) {
        super.updateStats(millisSinceLastTick)
        // Runs after the base update, so the remaining-time check sees whatever that update has
        // just computed.
        announceRemainingTime()
    }

    override val playsCoachNotes: Boolean
        get() {
            val trainingPlanWorkout = workout as? TrainingPlanWorkout ?: return false
            // Uses identity comparison with PlanType.NoneToRun, so any other plan type, or a
            // disabled setting, turns recorded notes off.
            return trainingPlanWorkout.trainingPlanDay.trainingPlanType === PlanType.NoneToRun && isAudioEnabled
        }

    override fun startWorkout() {
        // Read once into a local, because the getter re-casts workout on each access.
        val trainingPlanWorkout = trainingPlanWorkout
        if (playsCoachNotes && trainingPlanWorkout != null) {
            // Week numbers 1 to 12 and day numbers 1 to 3 map to notes; anything else gives null
            // and skips both intro notes, so week 13 day 2 plays neither.
            val weekStart = when (trainingPlanWorkout.trainingPlanDay.weekNumber) {
                1 -> PlanNote.Week1
                2 -> PlanNote.Week2
                3 -> PlanNote.Week3
                4 -> PlanNote.Week4
                5 -> PlanNote.Week5
                6 -> PlanNote.Week6
                7 -> PlanNote.Week7
                8 -> PlanNote.Week8
                9 -> PlanNote.Week9
                10 -> PlanNote.Week10
                11 -> PlanNote.Week11
                12 -> PlanNote.Week12
                else -> null
            }
            val dayNote = when (trainingPlanWorkout.trainingPlanDay.dayNumber) {
                1 -> PlanNote.Workout1
                2 -> PlanNote.Workout2
                3 -> PlanNote.Workout3
                else -> null
            }
            if (weekStart != null && dayNote != null) {
                // The week note comes before the day note, and both come before the base start;
                // the warm-up note follows that start.
                AlertManager.announceSound(weekStart, false)
                AlertManager.announceSound(dayNote, false)
            }
            super.startWorkout()
            val warmUp = trainingPlanWorkout.trainingPlanDay.warmup
            if (warmUp != null) {
                AlertManager.announceSound(warmUp, false)
            }
        } else {
            // Without coach notes or a plan workout, only the base start runs.
            super.startWorkout()
        }
    }

    /**
     * The cool-down note plays whether or not the run finished, but only when coach notes play.
     */
    override fun stopWorkout(finished: Boolean) {
        // The base stop runs first; the cool-down note follows only when the plan day has one.
        super.stopWorkout(finished)
        if (!playsCoachNotes) return
        val trainingPlanWorkout = trainingPlanWorkout ?: return
        val coolDown = trainingPlanWorkout.trainingPlanDay.cooldown
        if (coolDown != null) {
            AlertManager.announceSound(coolDown, false)
        }
    }

    override val intervalLabel: StringResource
        get() {
            val workout = workout as? TrainingPlanWorkout
                ?: return StringResource(R.string.empty)
            return StringResource(
                TrainingText.getDayLabel(
                    NoneToRunApplication.instance,
                    workout.trainingPlanDay,
                    true
                )
            )
        }
}
