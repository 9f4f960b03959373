package app.workout.model

import app.workout2.PlanType
import app.workout2.TrainingDay
import tracking.LocationTracker
import tracking.StepCounter

/**
 * durationMs is stored, but totalDuration is not overridden, so it stays 0.
 */
class PlannedWorkout(
    val durationMs: Long,
    val trainingPlayType: PlanType,
    val trainingPlanDay: TrainingDay,
    locationProvider: LocationTracker,
    stepCounter: StepCounter,
    trackingEnabled: Boolean
) : WorkoutSession(locationProvider, stepCounter, trackingEnabled)
