/*
 * One timed step of a workout with an intensity and an optional plan note; isRunning is true for
 * the five run and jog intensities.
 */
package app.workout.model

import app.workout.note.PlanNote

class WorkoutInterval(
    val type: Intensity,
    val duration: Long,
    val target: PlanNote? = null

) {

    val isRunning: Boolean
        get() {
            return type == Intensity.RUN ||
                    type == Intensity.RUN_SLOWLY ||
                    type == Intensity.JOG_SLOWLY ||
                    type == Intensity.JOG ||
                    type == Intensity.COOL_DOWN_RUN
        }

}
