/*
 * Runs a timed interval workout by counting down each interval of an IntervalWorkout with an
 * Android CountDownTimer, and publishes labels, remaining time and progress through the inherited
 * LiveData fields. publishIntervalState prepares the current interval: it resets remainingMillis
 * to the full duration and takes an IntervalSnapshot of time, distance and steps. startTimer
 * counts down from remainingMillis, so a resumed timer continues where it stopped, and each tick
 * drives the workout-wide progress and the alerts. When an interval ends or is skipped,
 * addCompletedInterval turns the snapshot into an ActivitySegment, so it has to run before
 * publishIntervalState replaces that snapshot.
 */
package app.workout

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alert.AlertManager
import app.config.AppConfig
import app.data.ActivitySegment
import logging.Logger
import app.stats.IntervalSnapshot
import app.support.StringResource
import app.util.IntervalUtils
import app.util.TimeFormatUtils
import app.util.UnitConverter
import app.util.VibrationUtils
import app.workout.note.PlanNote
import app.workout2.PlanType
import app.workout2.StepKind
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import java.util.Date
import app.workout.model.IntervalWorkout

open class IntervalWorkoutViewModel(
    preferredUnit: String,
) : BaseWorkoutViewModel(preferredUnit) {
    /**
     * The countdown for the current interval; stopTimer cancels it and clears it.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds left in the current interval. publishIntervalState sets it to the full duration
     * and each tick lowers it, so a resumed countdown starts from the leftover time.
     */
    var remainingMillis: Long = 0L
    /**
     * Time, distance and step count at the start of the current interval; while it is null,
     * addCompletedInterval records nothing.
     */
    private var intervalSnapshot: IntervalSnapshot? = null
    private val nextIntervalLabel = MutableLiveData<StringResource>()
    private val previousIntervalLabel = MutableLiveData<StringResource>()
    val nextIntervalText: LiveData<StringResource> = nextIntervalLabel
    val previousIntervalText: LiveData<StringResource> = previousIntervalLabel
    /**
     * Segments appended by addCompletedInterval and returned by intervalSegments.
     */
    private val intervals = mutableListOf<ActivitySegment>()

    /**
     * Interval workouts here are tied to no training plan, so the plan fields are null and the
     * step kind is fixed to Interval.
     */
    override val trainingPlanDayId: String? get() = null
    override val trainingPlanDayType: StepKind get() = StepKind.Interval
    override val trainingPlanType: PlanType? get() = null

    init {
        nextIntervalLabel.value = StringResource(R.string.next_interval)
        previousIntervalLabel.value = StringResource(R.string.previous_interval)
    }

    override val sequence: Int? get() = null

    /**
     * Both flags are false when the session is not an IntervalWorkout.
     */
    val isPreviousAvailable: Boolean
        get() = (workout as? IntervalWorkout)?.hasPrevious() ?: false

    val isRepeating: Boolean
        get() = (workout as? IntervalWorkout)?.hasNext() ?: false

    override fun startTimer(resumed: Boolean) {
        val interval = workout as? IntervalWorkout ?: return
        val ti = interval.currentInterval
        // A resume skips publishing and announcements, so remainingMillis is kept and the
        // countdown resumes.
        if (!resumed) {
            publishIntervalState()
            val targetSound = ti.target
            // With coach notes, a recorded sound plays when the interval has one. Otherwise the target
            // is spoken.
            if (playsCoachNotes && targetSound != null) {
                AlertManager.announceSound(targetSound)
            } else {
                AlertManager.announceViewModel(
                    StringResource(
                        R.string.x_for_y,
                        arrayListOf(
                            NoneToRunApplication.instance.getString(IntervalUtils.getLabelResIdForType(ti.type)),
                            TimeFormatUtils.formatDuration(ti.duration),
                        ),
                    ),
                )
            }

            // The last-interval cue is given only when there is more than one set and more than
            // one running interval.
            if (interval.sets.size > 1 && interval.countRunningIntervals() > 1 && interval.isLastRunningInterval()) {
                announceFinalInterval()
            }
        }
        // Counts down in one-second steps from remainingMillis: the full duration after
        // publishing, or the leftover time on a resume.
        countDownTimer =
            object : CountDownTimer(remainingMillis, 1_000) {
                override fun onTick(millisUntilFinished: Long) {
                    remainingMillis = millisUntilFinished
                    // Time left in the whole workout: the intervals still ahead plus the current one.
                    var totalRemaining = 0L
                    for (ti in interval.remainingIntervals) {
                        totalRemaining += ti.duration
                    }
                    totalRemaining += remainingMillis
                    remainingSecondsMutable.value = TimeFormatUtils.millisToSeconds(totalRemaining)
                    // Example: a 600000 ms workout with 300000 ms in later intervals and 60000 ms
                    // left in this one has 360000 ms remaining, which gives a fraction of 0.4.
                    completionFractionMutable.value =
                        (interval.totalDuration - totalRemaining).toFloat() / interval.totalDuration
                    // Runs after remainingSecondsMutable is set, because the workout halfway
                    // announcement reads remainingSeconds.
                    announceTickAlerts(interval, millisUntilFinished)
                    updateStats(millisUntilFinished)
                }

                override fun onFinish() {
                    // The full planned duration is recorded, since the interval ran to its end.
                    addCompletedInterval(ti.duration)
                    // After the last interval, moveNext returns false and the workout stops.
                    // stopWorkout(false) adds no segment, so this interval is not recorded twice.
                    if (!interval.moveNext()) {
                        stopWorkout(false)
                        return
                    }
                    // Starts a countdown for the interval that moveNext just made current.
                    startTimer()
                }
            }
        countDownTimer!!.start()
    }

    /**
     * Records the current interval as an ActivitySegment. With no explicit duration, the time
     * spent is the planned duration minus remainingMillis, e.g. 90000 − 30000 = 60000 ms. Distance
     * and steps are the current totals minus the values in the snapshot taken when the interval
     * began.
     */
    fun addCompletedInterval(duration: Long? = null) {
        val interval = workout as? IntervalWorkout ?: return
        val ti = interval.currentInterval
        val snapshot = intervalSnapshot ?: return
        Logger.d(
            "Completed interval, distance: " +
                "${UnitConverter.convertDistance(snapshot.distance, distanceUnit)}/" +
                "${UnitConverter.convertDistance(interval.distance, distanceUnit)}, steps: " +
                "${snapshot.steps}/${interval.stepCount}",
        )
        intervals.add(
            ActivitySegment(
                ti.type,
                duration ?: (ti.duration - remainingMillis),
                snapshot.startTime,
                Date().time,
                interval.distance - snapshot.distance,
                interval.stepCount - snapshot.steps,
            ),
        )
    }

    private fun announceFinalInterval() {
        if (playsCoachNotes) {
            AlertManager.announceSound(PlanNote.ThisIsYourLastRunInterval)
        } else {
            AlertManager.announceViewModel(StringResource(R.string.final_run_interval))
        }
    }

    /**
     * Called on each tick. It gives the workout halfway alert when isHalfwayReached allows it, the
     * halfway alert for the current interval, a warning at five seconds, and a short vibration on
     * the ticks after that.
     */
    fun announceTickAlerts(
        interval: IntervalWorkout,
        millisUntilFinished: Long,
    ) {
        if (isHalfwayReached(interval)) {
            if (playsCoachNotes) {
                AlertManager.announceSound(PlanNote.WorkoutHalfwayComplete)
            } else {
                // This is the remaining workout time that onTick stored just before calling this
                // method.
                val markerSeconds = remainingSeconds.value!!
                AlertManager.announceViewModel(
                    StringResource(
                        R.string.workout_halfway_complete_x_remaining,
                        arrayListOf(TimeFormatUtils.formatDuration(TimeFormatUtils.secondsToMillis(markerSeconds))),
                    ),
                )
            }
        }
        val seconds = TimeFormatUtils.millisToSeconds(millisUntilFinished)
        if (isHalfwayPoint(interval, seconds)) {
            if (playsCoachNotes) {
                AlertManager.announceSound(PlanNote.HalfwayThere)
            } else {
                AlertManager.announceResource(R.string.halfway_there)
            }
        }
        // At exactly five seconds the warning is announced; each tick with fewer seconds vibrates
        // instead.
        if (seconds <= 5) {
            if (seconds == 5) {
                if (playsCoachNotes) {
                    AlertManager.announceSound(PlanNote.FiveSecondsRemaining)
                } else {
                    AlertManager.announceResource(R.string.five_seconds_left)
                }
            } else {
                VibrationUtils.vibrateShort()
            }
        }
    }

    open val intervalLabel: StringResource get() = StringResource(R.string.interval_workout)

    override fun stopTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Interval statistics are updated from the countdown's onTick, so the general workout tick
     * does nothing here.
     */
    override fun onWorkoutTick(elapsed: Long) {
    }

    /**
     * True only when the interval halfway setting is on and the tick's seconds equal half the
     * interval's duration converted to seconds; for a 90000 ms interval that is the conversion of
     * 45000 ms.
     */
    private fun isHalfwayPoint(
        interval: IntervalWorkout,
        seconds: Int,
    ): Boolean =
        AppConfig.getInstance().settings.intervalHalfwayCompleteAlert.value == true &&
            seconds == TimeFormatUtils.millisToSeconds(interval.currentInterval.duration / 2)

    /**
     * Skips ahead; with no next interval, the workout is paused instead. The partial interval is
     * recorded before publishIntervalState replaces the snapshot and remainingMillis that
     * addCompletedInterval reads. While paused, the new interval is only shown and no countdown is
     * started.
     */
    fun goToNextInterval() {
        if (!isRepeating) {
            pauseWorkout()
            return
        }
        Logger.d("Next interval")
        addCompletedInterval()
        countDownTimer?.cancel()
        (workout as? IntervalWorkout)?.moveNext()
        publishIntervalState()
        if (pausedMutable.value == true) return
        startTimer()
    }

    /**
     * Steps back in the same way as goToNextInterval. With no previous interval, a running workout
     * restarts the current interval and a paused one is left unchanged.
     */
    fun goToPreviousInterval() {
        if (!isPreviousAvailable) {
            if (pausedMutable.value == true) return
            stopInterval()
            return
        }
        Logger.d("Previous interval")
        addCompletedInterval()
        countDownTimer?.cancel()
        (workout as? IntervalWorkout)?.movePrevious()
        publishIntervalState()
        if (pausedMutable.value == true) return
        startTimer()
    }

    /**
     * Restarts the current interval from its full duration, because publishIntervalState resets
     * remainingMillis and the snapshot; the time already spent in it is not recorded.
     */
    fun stopInterval() {
        publishIntervalState()
        countDownTimer?.cancel()
        startTimer()
    }

    /**
     * Shows the current interval and resets the per-interval state, including the heart rate text.
     * The set label is one-based, so setIndex 1 of 3 sets reads as set 2 of 3.
     */
    private fun publishIntervalState() {
        val interval = workout as? IntervalWorkout ?: return
        val ti = interval.currentInterval
        primaryTextMutable.value = intervalLabel
        val typeLabelRes = IntervalUtils.getLabelResIdForType(ti.type)
        secondaryTextMutable.value = StringResource(
            R.string.set_x_of_y,
            arrayListOf(
                (interval.setIndex + 1).toString(),
                interval.sets.size.toString(),
            ),
        )
        intervalTypeLabelMutable.value = StringResource(typeLabelRes)
        tertiaryTextMutable.value = StringResource(TimeFormatUtils.formatElapsed(ti.duration))
        heartRateMutable.value = StringResource(R.string.unknown_value)
        remainingMillis = ti.duration
        intervalSnapshot =
            IntervalSnapshot(
                Date().time,
                interval.distance,
                interval.stepCount,
            )
    }

    override val intervalSegments: List<ActivitySegment>?
        get() = intervals

    /**
     * A paused stop records the partial interval. The finish path in onFinish has already recorded
     * its interval and passes false.
     */
    override fun stopWorkout(isPaused: Boolean) {
        if (isPaused) {
            addCompletedInterval()
        }
        super.stopWorkout(isPaused)
    }
}
