/*
 * Drives a timed workout screen. It runs a get-ready countdown, then starts the session and a
 * one-second ticker. On each tick, a subclass's onWorkoutTick pushes elapsed time, distance, pace
 * and step rate into LiveData that the UI observes. Distance is cut into one split per whole unit,
 * and each split is announced aloud. Pause, resume and stop cancel or re-create the ticker and
 * call the subclass hooks startTimer and stopTimer. The workout field must be set before any
 * method runs, and stopping records a final split and saves a LogbookWorkout before completed is
 * set.
 */
package app.workout

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.alert.AlertManager
import app.config.AppConfig
import app.data.ActivitySegment
import app.data.LogbookLocation
import app.data.LogbookWorkout
import com.teltanor.nonetorun.core.events.AppEventType
import com.teltanor.nonetorun.core.events.Event as AppEvent
import logging.Logger
import app.workout.note.PlanNote
import app.support.LogbookWorkouts
import app.support.StringResource
import app.util.TimeFormatUtils
import app.util.UnitConverter
import app.util.VibrationUtils
import app.util.WorkoutTimer
import app.workout.model.DistanceSplit
import app.workout.model.WorkoutSession
import app.workout2.PlanType
import app.workout2.StepKind
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.time.Duration.Companion.seconds

/**
 * Subclasses supply the per-tick logic and the plan metadata (day id, sequence, plan and step
 * types, interval segments) that saveWorkout writes into the logbook entry; every default returns
 * null.
 */
abstract class BaseWorkoutViewModel(
    preferredUnit: String
) : ViewModel() {

    /**
     * Must be assigned before startCountdown or any stats method runs, since reading an unassigned
     * lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var workout: WorkoutSession
    /**
     * Compared against the literal "kilometers" in announceDistance, where any other value is
     * spoken with the miles plural.
     */
    val distanceUnit: String = preferredUnit

    /**
     * Holds the one live ticker; pause and stop cancel it and set it to null, and startTimerTicker
     * assigns a new one.
     */
    private var timer: WorkoutTimer? = null

    /**
     * Filled in order by recordSplit, and each entry keeps the cumulative distance and time at
     * which it was taken, so the list size is the number of whole units already passed.
     */
    val splits = ArrayList<DistanceSplit>()

    /**
     * Counts up from 0 during startCountdown, and the workout starts once it passes 3.
     */
    private val countdownSecondsMutable = MutableLiveData<Int?>().apply { value = 0 }
    val countdownSeconds: LiveData<Int?> = countdownSecondsMutable

    /**
     * Starts full at 1 and loses a third on each countdown step.
     */
    private val progressMutable = MutableLiveData<Float?>().apply { value = 1f }
    val progress: LiveData<Float?> = progressMutable

    private val startedMutable = MutableLiveData<Boolean>().apply { value = false }
    val started: LiveData<Boolean> = startedMutable

    /**
     * Elapsed whole seconds of the active workout. Each ticker tick overwrites it, and it is
     * passed back in as the ticker's seed on resume, so counted time carries across a pause.
     */
    val intervalSecondsMutable = MutableLiveData<Int>().apply { value = 1 }
    val intervalSeconds: LiveData<Int> = intervalSecondsMutable

    val primaryTextMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.empty) }
    val primaryText: LiveData<StringResource?> = primaryTextMutable

    val secondaryTextMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.empty) }
    val secondaryText: LiveData<StringResource?> = secondaryTextMutable

    val tertiaryTextMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.empty) }
    val tertiaryText: LiveData<StringResource?> = tertiaryTextMutable

    private val stopLabelMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.stop) }
    val stopLabel: LiveData<StringResource?> = stopLabelMutable

    private val pauseLabelMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.pause) }
    val pauseLabel: LiveData<StringResource?> = pauseLabelMutable

    private val resumeLabelMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.resume) }
    val resumeLabel: LiveData<StringResource?> = resumeLabelMutable

    val intervalTypeLabelMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.empty) }
    val intervalTypeLabel: LiveData<StringResource?> = intervalTypeLabelMutable

    /**
     * Keeps unknown_value for untracked workouts, because updateStats writes it only when tracking
     * is enabled.
     */
    private val distanceMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.unknown_value) }
    val distance: LiveData<StringResource?> = distanceMutable

    private val stepRateMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.unknown_value) }
    val stepRate: LiveData<StringResource?> = stepRateMutable

    val heartRateMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.unknown_value) }
    val heartRate: LiveData<StringResource?> = heartRateMutable

    private val paceTextMutable = MutableLiveData<StringResource?>().apply { value = StringResource(R.string.unknown_value) }
    val paceText: LiveData<StringResource?> = paceTextMutable

    private val stoppedMutable = MutableLiveData<Boolean>().apply { value = false }
    val stopped: MutableLiveData<Boolean> = stoppedMutable

    val completedMutable = MutableLiveData<Boolean>().apply { value = false }
    val completed: MutableLiveData<Boolean> = completedMutable

    val pausedMutable = MutableLiveData<Boolean>().apply { value = false }
    val paused: MutableLiveData<Boolean> = pausedMutable

    /**
     * Plan metadata hooks that return null here; saveWorkout copies whatever subclasses return
     * into the logbook entry.
     */
    open val trainingPlanDayId: String? get() = null
    open val sequence: Int? get() = null
    open val trainingPlanDayType: StepKind? get() = null
    open val trainingPlanType: PlanType? get() = null

    val remainingSecondsMutable = MutableLiveData<Int?>().apply { value = 0 }
    val remainingSeconds: LiveData<Int?> = remainingSecondsMutable

    val completionFractionMutable = MutableLiveData<Float?>().apply { value = 0f }
    val completionFraction: LiveData<Float?> = completionFractionMutable

    /**
     * Called once per ticker tick with the elapsed whole seconds expressed in milliseconds.
     */
    abstract fun onWorkoutTick(elapsedMillis: Long)

    /**
     * Fewer than two fixes yield an empty list, so a single point is never returned as a track.
     */
    open fun getLocations(): List<Location> {
        val locations = workout.locationProvider.locations
        if (locations.size < 2) return emptyList()
        return locations
    }

    /**
     * Runs after the ticker has started; resumed is true when returning from a pause, which lets
     * subclasses skip first-start work.
     */
    abstract fun startTimer(resumed: Boolean = false)
    abstract fun stopTimer()

    open val intervalSegments: List<ActivitySegment>? get() = null

    /**
     * Returns null rather than an empty list when tracking is off, so the saved entry carries no
     * track at all.
     */
    fun getTrackPoints(): List<LogbookLocation>? = if (workout.trackingEnabled) {
        workout.locationProvider.locations
            .map { LogbookLocation(it.latitude, it.longitude, it.accuracy, it.time) }
    } else {
        null
    }

    /**
     * A pace needs tracking, at least two fixes and a non-null result from paceFor; if any of
     * these is missing, the text falls back to unknown_value.
     */
    open fun buildPaceText(): StringResource {
        if (!workout.trackingEnabled) {
            return StringResource(R.string.unknown_value)
        }
        val locations = getLocations()
        if (locations.size < 2) {
            return StringResource(R.string.unknown_value)
        }
        val p = UnitConverter.paceFor(distanceUnit, workout.distance, workout.elapsedTime)
        return if (p != null) {
            UnitConverter.formatPace(p, distanceUnit)
        } else {
            StringResource(R.string.unknown_value)
        }
    }

    /**
     * Compares whole seconds for equality, so it matches only on the tick where remaining seconds
     * equal half the total. For example, a 1,200,000 ms workout matches when 600 s remain. It
     * returns false when the halfway setting is off or the duration is zero.
     */
    open fun isHalfwayReached(workout: WorkoutSession): Boolean {
        if (workout.totalDuration == 0L) {
            return false
        }
        var reached = false
        if (AppConfig.getInstance().settings.workoutHalfwayCompleteAlert.value == true) {
            val remaining = remainingSeconds.value
            reached = remaining ==
                    TimeFormatUtils.millisToSeconds(
                        workout.totalDuration / 2
                    )
        }
        return reached
    }

    /**
     * Posts a timer-tick event and refreshes elapsed time, distance, pace and step rate. Without a
     * GPS fix, distance and pace show unavailable and no split is attempted.
     */
    open fun updateStats(millis: Long) {
        AppConfig.getInstance().post(
            AppEvent(AppEventType.ActiveWorkoutTimerTick, null, false)
        )
        tertiaryTextMutable.value =
            StringResource(TimeFormatUtils.formatElapsed(millis))
        // d is in the user's unit, and its whole part decides when announceDistance takes a split.
        var d = UnitConverter.convertDistance(
            workout.locationProvider.distance,
            distanceUnit
        )
        if (workout.trackingEnabled) {
            if (workout.locationProvider.hasFix()) {
                distanceMutable.value =
                    StringResource(
                        UnitConverter.distanceUnitLabel(distanceUnit),
                        d.toString()
                    )
                paceTextMutable.value = buildPaceText()
                announceDistance(d)
            } else {
                distanceMutable.value =
                    StringResource(
                        R.string.unavailable
                    )
                paceTextMutable.value =
                    StringResource(
                        R.string.unavailable
                    )
            }
        }
        // Shows unavailable when there is no step sensor, and unknown_value when stepsPerMinute
        // returns null.
        if (workout.stepCounter.isStepSensorAvailable()) {
            val v = UnitConverter.stepsPerMinute(
                workout.stepCount,
                workout.elapsedTime
            )
            if (v != null) {
                stepRateMutable.value = StringResource(v.toString())
            } else {
                stepRateMutable.value =
                    StringResource(
                        R.string.unknown_value
                    )
            }
        } else {
            stepRateMutable.value =
                StringResource(
                    R.string.unavailable
                )
        }
    }

    // Adds a split for the distance and time covered since the previous one
    fun recordSplit(): Boolean {
        // Time comes from the ticker's second count rather than the wall clock, so paused spans
        // are left out. For example, a previous split at 1000 m and 300000 ms, with 2010 m covered
        // at 610 s, gives a split of 1010 m over 310000 ms.
        val totalDistance = workout.locationProvider.distance
        if (totalDistance == 0L
        ) {
            return false
        }
        // Converts the ticker's elapsed seconds to milliseconds; this value becomes the split's
        // cumulative duration.
        val marker = intervalSecondsMutable.value!!.toLong() * 1000
        val last = splits.lastOrNull()
        val lastDistance = last?.totalDistanceMeters ?: 0L
        val lastDuration = last?.totalDurationMs ?: 0L
        val distanceDelta = totalDistance - lastDistance
        val durationMs = marker - lastDuration
        // A call with no new distance or no new second adds nothing, for example the final split
        // in stopWorkout taken right after a tick's split, so no zero-length split is stored.
        if (distanceDelta == 0L || durationMs == 0L) {
            return false
        }
        splits.add(
            DistanceSplit(
                distanceDelta,
                durationMs,
                totalDistance,
                marker
            )
        )
        return true
    }

    /**
     * Open so subclasses can word the split message differently; it is formatted with the split
     * count and the unit word.
     */
    open fun getKeepGoingMessageId(): Int = R.string.keep_going_you_have_run_x_y

    /**
     * When true, start, pause, resume and stop cues play PlanNote sounds instead of spoken string
     * resources.
     */
    open val playsCoachNotes: Boolean get() = false

    /**
     * Passing false for onlyIfEnabled announces the split even when the distanceSplitAlert setting
     * is off.
     */
    open fun announceDistanceSplit(unit: String, onlyIfEnabled: Boolean = true) {
        if (onlyIfEnabled) {
            if (AppConfig.getInstance().settings.distanceSplitAlert.value !=
                true
            ) { return }
        }
        AlertManager.announceViewModel(
            StringResource(
                getKeepGoingMessageId(),
                arrayListOf(splits.size, unit)
            )
        )
    }

    /**
     * Takes at most one split per whole unit. With d = 1.4 and no splits, a split is taken and
     * announced. At d = 1.9 with one split, nothing happens, and at d = 2.0 the second split is
     * taken. Below one unit, nothing is recorded.
     */
    fun announceDistance(d: Double) {
        if (!workout.trackingEnabled) {
            return
        }

        if (d.toInt() == 0) {
            return
        }
        if (splits.size >= d.toInt()) {
            return
        }
        // When recordSplit declines, nothing is announced, so the spoken count stays equal to
        // splits.size.
        if (!recordSplit()) {
            return
        }

        val resources = NoneToRunApplication.instance.resources
        val quantity = if (distanceUnit == "kilometers") {
            R.plurals.kilometers
        } else {
            R.plurals.miles
        }
        // Picks the unit word pluralised for the whole count reached, e.g. the plural form for 2.
        val s = resources.getQuantityString(quantity, d.toInt())
        announceDistanceSplit(s)
    }

    /**
     * The stopped flag makes repeat calls do nothing, and userInitiated chooses the ended cue over
     * the completed cue. The session is stopped and a final split taken before the ticker is
     * cancelled. stopped is set before the asynchronous save, whose callback sets completed.
     */
    open fun stopWorkout(userInitiated: Boolean) {
        if (stoppedMutable.value == true) {
            return
        }
        Logger.d("Stopping workout, user initiated: $userInitiated")
        AlertManager.stopAll()
        if (!playsCoachNotes) {
            if (userInitiated) {
                AlertManager.announceResource(
                    R.string.workout_ended
                )
            } else {
                AlertManager.announceResource(
                    R.string.workout_completed
                )
            }
        } else {
            if (userInitiated) {
                AlertManager.announceSound(
                    PlanNote.WorkoutEnded
                )
            } else {
                AlertManager.announceSound(
                    PlanNote.WorkoutEventResolver.resolve()
                )
            }
        }
        workout.stop()
        if (workout.trackingEnabled) {
            recordSplit()
        }
        // stop timers
        timer?.cancel()
        timer = null

        stopTimer()
        stoppedMutable.value = true
        // completed becomes true only after the saved entry has been passed to saveLogbook, so
        // observers of it see a workout that has already been stored.
        saveWorkout { saved ->
            AppConfig.getInstance().saveLogbook(saved)
            completedMutable.value = true
        }
    }

    /**
     * Builds a LogbookWorkout from the session. A missing start or stop time falls back to the
     * current time, and splits and track points are included only for tracked workouts. Laps are
     * joined one per line.
     */
    fun saveWorkout(
        onSaved: (LogbookWorkout) -> Unit
    ) {
        val startMillis = (workout.startTime ?: Date()).time
        val stopMillis = (workout.stopTime ?: Date()).time
        val distance = workout.distance
        val steps = workout.stepCount
        // The active duration in milliseconds, taken from the ticker's second count rather than
        // from the start and stop times.
        val intervalMillis = intervalSecondsMutable.value!!.toLong() * 1000
        val pausedDuration = workout.pausedDuration
        val trackPoints = getTrackPoints()
        val tracking = workout.trackingEnabled
        val splits = if (workout.trackingEnabled) {
            this.splits
        } else {
            null
        }
        val logbookWorkout = LogbookWorkout(
            0,
            0,
            distance,
            steps,
            intervalMillis,
            startMillis,
            stopMillis,
            pausedDuration,
            trainingPlanType,
            trainingPlanDayId,
            trainingPlanDayType,
            true,
            intervalSegments,
            trackPoints,
            tracking,
            splits,
            false,
            sequence,
            workout.laps.joinToString("\n")
        )

        LogbookWorkouts.save(
            logbookWorkout, onSaved
        )
    }

    /**
     * Runs on the main dispatcher in a new scope that is not cancelled when the ViewModel is
     * cleared. Starting from 0, the count steps 1, 2, 3, 4 one second apart, and the workout
     * starts at 4, about four seconds after the get-ready cue.
     */
    fun startCountdown() {
        CoroutineScope(Dispatchers.Main).launch {
            if (!playsCoachNotes) {
                AlertManager.announceViewModel(
                    StringResource(R.string.get_ready),
                    false
                )
            } else {
                AlertManager.announceSound(
                    PlanNote.GetReady
                )
            }
            // the workout starts once the countdown has passed three seconds
            if (countdownSeconds.value!! > 3) {
                // A count already above 3, as on a repeated call, starts the workout at once
                // without another countdown.
                startWorkout()
                return@launch
            }
            delay(1.seconds)
            while (true) {
                VibrationUtils.vibrateShort()
                countdownSecondsMutable.value =
                    countdownSeconds.value?.plus(1)
                progressMutable.value =
                    progress.value?.minus(
                        (1f / 3f)
                    )
                if (countdownSeconds.value!! > 3) {
                    startWorkout()
                    break
                }
                delay(1.seconds)
            }
        }
    }

    /**
     * Does nothing if already paused. It cancels the ticker but keeps intervalSeconds, which seeds
     * the new ticker on resume.
     */
    fun pauseWorkout() {
        if (pausedMutable.value == true) {
            return
        }
        Logger.d("Pausing workout")
        if (!playsCoachNotes) {
            AlertManager.announceResource(
                R.string.workout_paused
            )
        } else {
            AlertManager.announceSound(
                PlanNote.WorkoutPaused
            )
        }
        workout.pause()
        // stop timers
        timer?.cancel()
        timer = null

        this.stopTimer()
        pausedMutable.value = true
    }

    /**
     * Does nothing unless paused. The new ticker is created before startTimer(true), so the
     * subclass hook runs with timing already live.
     */
    fun resumeWorkout() {
        if (pausedMutable.value == false) {
            return
        }
        Logger.d("Resuming workout")
        if (!playsCoachNotes) {
            AlertManager.announceResource(
                R.string.workout_resumed
            )
        } else {
            AlertManager.announceSound(
                PlanNote.WorkoutResumed
            )
        }
        workout.resume()
        // start timers
        this.startTimerTicker()
        this.startTimer(true)
        pausedMutable.value = false
    }

    /**
     * Ticks every 1000 ms with no practical end and is seeded from intervalSeconds. Each tick
     * stores the second count and forwards it in milliseconds to onWorkoutTick.
     */
    fun startTimerTicker() {
        timer = object : WorkoutTimer(
            1000L,
            Long.MAX_VALUE,
            intervalSecondsMutable.value!!
        ) {

            override fun onTick(seconds: Int) {
                intervalSecondsMutable.value =
                    seconds
                onWorkoutTick(
                    seconds *
                            1000L
                )
            }
        }
        timer?.start()
    }

    /**
     * Reached from the countdown. It sets started, starts the session, then the ticker, then the
     * subclass hook with resumed false.
     */
    open fun startWorkout() {
        Logger.d(
            "Starting workout $trainingPlanDayId, outdoor: ${workout.trackingEnabled}, " +
                    "location: ${workout.isTracking}, activity recognition: ${workout.stepCounter.isStepSensorAvailable()}"
        )
        startedMutable.value = true
        workout.start()
        // start timers
        startTimerTicker()
        this.startTimer()
    }
}
