/*
 * A workout session with a fixed goal length: it reports the given durationMs as its total
 * duration and keeps the training plan type and day alongside.
 */
package app.workout.model

import app.workout2.PlanType
import app.workout2.TrainingDay
import tracking.LocationTracker
import tracking.StepCounter

class GoalWorkout(
    val durationMs: Long,
    val trainingPlanType: PlanType,
    val trainingPlanDay: TrainingDay,
    locationProvider: LocationTracker,
    stepCounter: StepCounter,
    trackingEnabled: Boolean
) : WorkoutSession(locationProvider, stepCounter, trackingEnabled) {

    override val totalDuration: Long
        get() = durationMs
}
