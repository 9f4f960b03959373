/*
 * Eight intensities, each naming the activity of one WorkoutInterval in the training plans.
 */
package app.workout.model

/** What the runner does during one interval. */
enum class Intensity {
    RUN,
    RUN_SLOWLY,
    JOG,
    JOG_SLOWLY,
    WALK,
    WALK_BRISKLY,
    COOL_DOWN,
    COOL_DOWN_RUN
}
