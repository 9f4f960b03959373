/*
 * Builds the twelve weeks of the NoneToRun plan. createWeeks asks buildWeek for each week number,
 * and buildWeek makes three interval days through buildWorkout plus a fourth day that only carries
 * a routine link. buildWorkout takes the week's run/walk sets from runWalk and may swap the note
 * on the first run. It then wraps the sets between a 5 min brisk walk and a 5 min cool-down and
 * picks the closing note by week and day. All durations are milliseconds, and every call builds
 * fresh arrays and objects, so weeks and days share no state.
 */
package app.workout2

import app.workout.model.Intensity
import app.workout.model.IntervalSet
import app.workout.model.WorkoutInterval
import app.workout.note.PlanNote

/**
 * The NoneToRun plan: twelve weeks of three coached workouts (days 1 to 3, the coach's Workout1 to
 * Workout3) and a routine day (day 4). Every workout opens with 5 min of brisk walking and ends
 * with a 5 min cool-down walk; each run and walk interval carries the note that names it.
 */
abstract class NoneToRunPlans {
    /**
     * Callers reach createWeeks as NoneToRunPlans.createWeeks or through Factory, because the
     * abstract class itself declares no other members.
     */
    companion object Factory {
        /**
         * This is the number of milliseconds in a minute, because every duration here is in
         * milliseconds, so 5 * MINUTE is 300_000.
         */
        private const val MINUTE = 60_000L

        /**
         * Weeks 1 to 12 in order; array index i holds week i + 1. Every call builds new objects.
         */
        fun createWeeks(type: PlanType): Array<TrainingWeek> =
            Array(12) { index -> TrainingWeek(type, index + 1, buildWeek(type, index + 1)) }

        /**
         * Weeks 1 to 9 repeat a run/walk pair, shorter walks and longer runs each week; weeks 10
         * to 12 are one continuous run of 20, 22 and 25 min.
         */
        private fun runWalk(week: Int): Array<IntervalSet> {
            // The Array lambda runs once per slot, so each repeat is its own IntervalSet, and
            // buildWorkout relies on that when it replaces only sets[0]. For example, week 1's 30
            // s run becomes 30 * 1000 = 30_000 ms.
            fun pair(runSeconds: Long, run: PlanNote, walkSeconds: Long, walk: PlanNote, repeats: Int) =
                Array(repeats) {
                    IntervalSet(arrayOf(
                        WorkoutInterval(Intensity.RUN_SLOWLY, runSeconds * 1000L, run),
                        WorkoutInterval(Intensity.WALK, walkSeconds * 1000L, walk)
                    ))
                }
            // Returns one set holding one interval, for example 20 * MINUTE = 1_200_000 ms in week
            // 10.
            fun run(minutes: Long, note: PlanNote) =
                arrayOf(IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN_SLOWLY, minutes * MINUTE, note))))
            // Any week outside 1..11, not only week 12, falls to the 25 min run.
            return when (week) {
                // 8 × (30 s + 2 min) = 20 min
                1 -> pair(30, PlanNote.RunSlowlyFor30Seconds, 120, PlanNote.SlowDownAndWalkFor2Minutes, 8)
                // 6 × (1 min + 2 min) = 18 min
                2 -> pair(60, PlanNote.RunSlowlyFor1Minute, 120, PlanNote.SlowDownAndWalkFor2Minutes, 6)
                // 8 × (1 min + 1 min) = 16 min
                3 -> pair(60, PlanNote.RunSlowlyFor1Minute, 60, PlanNote.SlowDownAndWalkFor1Minute, 8)
                // 6 × (1 min 30 s + 1 min) = 15 min
                4 -> pair(90, PlanNote.RunSlowlyFor1Minute30Seconds, 60, PlanNote.SlowDownAndWalkFor1Minute, 6)
                // 6 × (2 min + 1 min) = 18 min
                5 -> pair(120, PlanNote.RunSlowlyFor2Minutes, 60, PlanNote.SlowDownAndWalkFor1Minute, 6)
                // 6 × (2 min + 30 s) = 15 min
                6 -> pair(120, PlanNote.RunSlowlyFor2Minutes, 30, PlanNote.SlowDownAndWalkFor30Seconds, 6)
                // 3 × (5 min + 2 min) = 21 min
                7 -> pair(300, PlanNote.RunSlowlyFor5Minutes, 120, PlanNote.SlowDownAndWalkFor2Minutes, 3)
                // 3 × (5 min + 1 min) = 18 min
                8 -> pair(300, PlanNote.RunSlowlyFor5Minutes, 60, PlanNote.SlowDownAndWalkFor1Minute, 3)
                // 4 × (5 min + 30 s) = 22 min
                9 -> pair(300, PlanNote.RunSlowlyFor5Minutes, 30, PlanNote.SlowDownAndWalkFor30Seconds, 4)
                10 -> run(20, PlanNote.RunSlowlyFor20Minutes)
                11 -> run(22, PlanNote.RunSlowlyFor22Minutes)
                else -> run(25, PlanNote.RunSlowlyFor25Minutes)
            }
        }

        /**
         * One interval day. The first run of week 2 and of week 10, day 1, opens with the coach's
         * pump-up note instead of its duration.
         */
        private fun buildWorkout(type: PlanType, week: Int, day: Int): TrainingDay {
            // runWalk builds a new array on every call, so replacing sets[0] below changes only
            // this day.
            val sets = runWalk(week)
            // The day check comes first, so days 2 and 3 of weeks 2 and 10 get no pump-up note.
            val pumpUp = when {
                day != 1 -> null
                week == 2 -> PlanNote.N2RWeek2Day1RunPumpUp
                week == 10 -> PlanNote.N2RWeek10Day1RunPumpUp
                else -> null
            }
            if (pumpUp != null) {
                val first = sets[0].intervals
                // The copy keeps the first interval's intensity and duration and swaps only its
                // note. drop(1) keeps the rest of the set, which is the walk in week 2 and nothing
                // in week 10, whose set holds one interval.
                sets[0] = IntervalSet(arrayOf(WorkoutInterval(first[0].type, first[0].duration, pumpUp)) + first.drop(1))
            }
            // The last workout of the plan ends with the long congratulations.
            val coolDown = when {
                // This branch must stay first, because week 12 is even and day 3 would otherwise
                // get CrushedIt.
                week == 12 && day == 3 -> PlanNote.N2RLongCongrats
                // Odd weeks such as week 3 get NiceRun, and even weeks such as week 2 get
                // AwesomeJob.
                day == 1 -> if (week % 2 == 1) PlanNote.NiceRun else PlanNote.AwesomeJob
                day == 2 -> PlanNote.GreatRun
                else -> if (week % 2 == 1) PlanNote.GreatJob else PlanNote.CrushedIt
            }
            // Week 1 totals 300_000 + 8 × 150_000 + 300_000 = 1_800_000 ms. The warm-up and
            // cool-down intervals carry no note; their notes go in warmup and cooldown instead.
            // Only week 1 day 1 is mandatory.
            return TrainingDay(
                StepKind.Interval, type, week, day,
                intervals = arrayOf(IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 5 * MINUTE)))) +
                    sets + IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 5 * MINUTE))),
                mandatory = week == 1 && day == 1,
                warmup = PlanNote.BeginWith5MinutesOfBriskWalking,
                cooldown = coolDown
            )
        }

        /**
         * Three workouts and the week's routine: strength in weeks 1-4, IT band in 5-7 and the
         * seven-minute workout in 8-12, as TrainingText names them.
         */
        private fun buildWeek(type: PlanType, week: Int): Array<TrainingDay> {
            // Weeks 8 to 12 take the last link, and so would any other week number.
            val routine = when (week) {
                in 1..4 -> "https://www.training-plans.example/simple-strength-routine-app"
                in 5..7 -> "https://www.training-plans.example/it-band-routine-app"
                else -> "https://www.training-plans.example/7minute-strength-workout-for-runners-app"
            }
            // Each array index is the day number minus one, from 0 to 3.
            return arrayOf(
                buildWorkout(type, week, 1),
                buildWorkout(type, week, 2),
                buildWorkout(type, week, 3),
                TrainingDay(StepKind.Url, type, week, 4, url = routine)
            )
        }
    }
}
