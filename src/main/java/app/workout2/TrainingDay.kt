/*
 * Models one scheduled day of a plan, holding its intervals or link, notes and mutable timing
 * fields, and derives the text id that weeks and plans match days against.
 */
package app.workout2

import app.workout.model.IntervalSet
import app.workout.note.PlanNote

class TrainingDay(
    val type: StepKind,
    val trainingPlanType: PlanType,
    val weekNumber: Int,
    val dayNumber: Int,
    val intervals: Array<IntervalSet>? = null,
    val url: String? = null,
    val mandatory: Boolean = false,
    val optional: Boolean = false,
    val warmup: PlanNote? = null,
    val cooldown: PlanNote? = null,
    val isCompleted: Boolean = false,
    val sequence: Int? = null,
) {
    var startedAt: Long? = null
    var finishedAt: Long? = null
    var pausedAt: Long? = null

    /**
     * Example: plan NoneToRun, week 2, day 3, kind Rest gives NoneToRun_2_3_Rest, and a sequence
     * of 1 appends _1.
     */
    fun buildId(): String {
        return "${trainingPlanType.name}_${weekNumber}_${dayNumber}_${type.name}" + if (null != sequence) "_$sequence" else ""
    }
}
