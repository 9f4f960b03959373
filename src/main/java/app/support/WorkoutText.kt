package app.support

import android.content.Context

import app.data.ActivitySegment

import app.data.LogbookWorkout

import app.util.TimeFormatUtils

import app.util.UnitConverter

import app.workout2.PlanType

import com.teltanor.nonetorun.R

import java.util.Date

import kotlin.collections.listOf

abstract class WorkoutText {
    companion object {
        /**
         * Pace over the whole workout, in the preferred unit. Null is passed through from
         * UnitConverter.
         */
        fun averagePace(workout: LogbookWorkout, preferredUnit: String): Double? {
            return UnitConverter.paceFor(
                preferredUnit,
                workout.distanceInMeters,
                workout.durationMs
            )
        }

        /**
         * Calculates the pace for a set of activity segments in the given unit.
         */
        fun computeSegmentPace(
            preferredUnit: String,
            segments: List<ActivitySegment>
        ): Double? {
            // Segments with no distance add 0. For example, segments of 400 m and null give 400.
            // The run screen stores each segment's distance in its heartRate field.
            val distance =
                segments.fold(0L) { acc, segment -> acc + (segment.heartRate ?: 0) }
            // Each segment's timestamp is summed as its duration, so segments of 120000 and 60000
            // give 180000.
            val duration =
                segments.fold(0L) { acc, segment -> acc + segment.timestamp }
            return UnitConverter.paceFor(preferredUnit, distance, duration)
        }

        /**
         * Returns the average pace in the preferred unit for the running segments of the workout.
         */
        fun markedSegmentsPace(workout: LogbookWorkout, preferredUnit: String): Double? {
            val segments = workout.intervals?.filter { segment ->
                segment.isRunning
            }
            // Returns null when intervals is null or no segment is running, so no pace is computed
            // from zero totals.
            if (segments.isNullOrEmpty()) return null
            return computeSegmentPace(preferredUnit, segments)
        }

        /**
         * Returns the average pace in the preferred unit for the walking segments of the workout.
         */
        fun unmarkedSegmentsPace(workout: LogbookWorkout, preferredUnit: String): Double? {
            val segments = workout.intervals?.filter { segment ->
                segment.isWalking
            }
            // Returns null when intervals is null or no segment is walking.
            if (segments.isNullOrEmpty()) return null
            return computeSegmentPace(preferredUnit, segments)
        }

        fun describePlanDay(workout: LogbookWorkout, context: Context): String {
            return if (workout.trainingPlanDayId != null) {
                val day = TrainingText.findDayById(workout.trainingPlanDayId)
                // A plan day id that no longer resolves gives empty text instead of failing.
                if (day == null) {
                    context.getString(R.string.empty)
                } else {
                    // This when is exhaustive, so a new PlanType must get a string here.
                    val resId = when (day.trainingPlanType) {
                        PlanType.RunToRace5k -> R.string.r2r5k_week_x_day_y
                        PlanType.RunToRace10k -> R.string.r2r10k_week_x_day_y
                        PlanType.RunToRaceHalfMarathon -> R.string.r2rhalf_marathon_week_x_day_y
                        PlanType.N2RPrep -> R.string.n2r_prep_week_x_day_y
                        PlanType.NoneToRun -> R.string.n2r_week_x_day_y
                    }
                    // Week number is the first format argument and day number is the second.
                    StringResource(resId, arrayListOf(day.weekNumber, day.dayNumber)).resolve(context)
                }
            } else {
                val time = Date(workout.startTime)
                // A workout outside any plan is named by the part of day of its start time.
                StringResource(R.string.x_run, TimeFormatUtils.partOfDay(time, context)).resolve(context)
            }
        }

        fun describeDistance(workout: LogbookWorkout, preferredUnit: String, context: Context): String {
            // Indoor workouts show a fixed label and never a distance.
            return if (workout.isOutdoor) {
                StringResource(
                    UnitConverter.distanceUnitLabel(preferredUnit),
                    UnitConverter.convertDistance(workout.distanceInMeters, preferredUnit).toString()
                ).resolve(context)
            } else {
                StringResource(R.string.indoor).resolve(context)
            }
        }
    }
}
