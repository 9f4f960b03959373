/*
 * Builds interval sequences and complete TrainingPlan objects through its companion. The interval
 * helpers assemble IntervalSet arrays from timed walk and run segments. Each plan function pairs a
 * PlanType with the weeks that a per-type builder produces when given that same type.
 */
package app.workout2

import app.workout.model.Intensity
import app.workout.model.IntervalSet
import app.workout.model.WorkoutInterval

abstract class TrainingPlans {
    companion object PlanFactory {
        /**
         * Returns workoutIntervalCount + 1 sets: a lone walk, then one run-then-walk set repeated.
         * For example, a count of 8 gives 9 sets, and a zero or negative count leaves only the
         * opening walk.
         */
        fun createPlans(firstWalkSegmentMs: Long, workoutSegmentMs: Long, cooldownSegmentMs: Long, workoutIntervalCount: Int): Array<IntervalSet> {
            val intervals = mutableListOf<IntervalSet>()

            // First walk interval
            intervals.add(IntervalSet(intervals = arrayOf(WorkoutInterval(Intensity.WALK, firstWalkSegmentMs))))

            val runInterval = WorkoutInterval(Intensity.RUN, workoutSegmentMs)
            val walkInterval = WorkoutInterval(Intensity.WALK, cooldownSegmentMs)
            // The same IntervalSet instance is added at every repetition, so all work slots share
            // one object.
            val workOutInterval = IntervalSet(intervals = arrayOf(runInterval, walkInterval))
            for (i in 0..<workoutIntervalCount) {
                intervals.add(workOutInterval)
            }

            return intervals.toTypedArray()
        }

        /**
         * Produces 11 sets: a 60 s brisk walk, then ten sets of a 60 s run plus a 90 s walk,
         * totalling 1560 s.
         */
        fun createStandardWeeks(): Array<IntervalSet> {
            val intervals = mutableListOf<IntervalSet>()
            val walkInterval60s = IntervalSet(intervals = arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 60000)))

            // First interval
            intervals.add(walkInterval60s)

            // Intervals 2 - 11
            val workOutInterval = IntervalSet(intervals = arrayOf(
                WorkoutInterval(Intensity.RUN, 60000), WorkoutInterval(Intensity.WALK, 90000)))
            for (i in 0..<10) {
                intervals.add(workOutInterval)
            }

            return intervals.toTypedArray()
        }

        fun n2rPrep(): TrainingPlan {
            val trainingPlanType = PlanType.N2RPrep
            return TrainingPlan(type = trainingPlanType, weeks = WorkoutPlans.createPlans(trainingPlanType))
        }

        fun noneToRun(): TrainingPlan {
            val trainingPlanType = PlanType.NoneToRun
            return TrainingPlan(type = trainingPlanType, weeks = NoneToRunPlans.createWeeks(trainingPlanType))
        }

        fun runToRace10k(): TrainingPlan {
            val trainingPlanType = PlanType.RunToRace10k
            return TrainingPlan(type = trainingPlanType, weeks = RunToRace10kPlans.buildAllPlans(trainingPlanType))
        }

        fun runToRace5k(): TrainingPlan {
            val trainingPlanType = PlanType.RunToRace5k
            return TrainingPlan(type = trainingPlanType, weeks = RunToRace5kPlans.createPlans(trainingPlanType))
        }

        fun runToRaceHalfMarathon(): TrainingPlan {
            val trainingPlanType = PlanType.RunToRaceHalfMarathon
            return TrainingPlan(type = trainingPlanType, weeks = HalfMarathonPlans.buildWeeks(trainingPlanType))
        }

        /**
         * Each read calls every factory again, so callers get fresh plans in the order prep,
         * none-to-run, 5k, 10k, half marathon.
         */
        val all: List<TrainingPlan>
            get() =
            mutableListOf(
                n2rPrep(),
                noneToRun(),
                runToRace5k(),
                runToRace10k(),
                runToRaceHalfMarathon())
    }
}
