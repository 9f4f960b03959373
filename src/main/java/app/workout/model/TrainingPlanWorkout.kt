/*
 * An interval workout built from a training day's intervals; when the day has none, it is given an
 * empty set array.
 */
package app.workout.model

import app.workout2.PlanType
import app.workout2.TrainingDay
import tracking.LocationTracker
import tracking.StepCounter

class TrainingPlanWorkout(
    val trainingPlanType: PlanType,
    val trainingPlanDay: TrainingDay,
    locationProvider: LocationTracker,
    stepCounter: StepCounter,
    trackingEnabled: Boolean
) : IntervalWorkout(
    trainingPlanDay.intervals ?: emptyArray(),
    locationProvider,
    stepCounter,
    trackingEnabled
)
