package app.workout.model

import app.workout2.PlanType
import app.workout2.TrainingDay
import tracking.LocationTracker
import tracking.StepCounter

/**
 * distanceMeters is the goal; totalDuration is not overridden, so it stays 0.
 */
class PlannedWorkout(
    val distanceMeters: Long,
    val trainingPlanType: PlanType,
    val trainingPlanDay: TrainingDay,
    locationProvider: LocationTracker,
    stepCounter: StepCounter,
    trackingEnabled: Boolean
) : WorkoutSession(locationProvider, stepCounter, trackingEnabled)
