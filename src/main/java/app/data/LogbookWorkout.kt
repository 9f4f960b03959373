/*
 * Describes one logged workout: its totals and timing, the training plan day it belongs to, and
 * optional segments, locations and distance splits. Several fields are var, so a loaded workout
 * can be changed and written back through the repository. Derived flags classify it as outdoor,
 * instant, structured or freeform.
 */
package app.data

import app.workout.model.DistanceSplit
import app.workout2.PlanType
import app.workout2.StepKind

data class LogbookWorkout(
    val id: Int,
    val averageHeartRate: Int,
    var distanceInMeters: Long,
    val steps: Int,
    val durationMs: Long,
    val startTime: Long,
    val endTime: Long,
    var totalPauseTimeMs: Long?,
    val trainingPlanType: PlanType?,
    val trainingPlanDayId: String?,
    var trainingPlanDayType: StepKind?,
    var isComplete: Boolean,
    var intervals: List<ActivitySegment>?,
    var locations: List<LogbookLocation>?,
    var isOutdoorRun: Boolean,
    var distanceSplits: List<DistanceSplit>?,
    @get:JvmName("getEdited") var isEdited: Boolean?,
    var partNumber: Int?,
    var logMessages: String?,


) {

    /**
     * A workout counts as outdoor if it is flagged as an outdoor run or if any distance was
     * recorded.
     */
    val isOutdoor: Boolean
        get() = isOutdoorRun || distanceInMeters > 0

    /**
     * For example, startTime 1000 and endTime 1000 make an instant entry with no span.
     */
    val isInstant: Boolean
        get() = startTime == endTime

    val isStructured: Boolean
        get() = trainingPlanDayType != null &&
        trainingPlanDayType != StepKind.Url &&
        trainingPlanDayType != StepKind.Rest &&
        trainingPlanDayType != StepKind.CrossTraining

    /**
     * The flags are not exclusive: a planned Run-style step with startTime 0 and endTime 60000 is
     * both structured and freeform.
     */
    val isFreeform: Boolean
        get() = trainingPlanDayType == null || !isInstant

}
