/*
 * Builds the twelve-week plan as arrays of TrainingDay: buildWeeks calls one lettered builder per
 * week with that week's number and wraps each result in a TrainingWeek. Every builder makes new
 * IntervalSet objects on each call, and an interval day may put one set object in several slots.
 * The private TrainingDay function at the end maps this file's parameter names onto the
 * constructor's (kind to type, type to trainingPlanType, number to weekNumber, conclusive to
 * mandatory), and three private extension properties write startedAt, finishedAt and pausedAt
 * inside apply blocks. The type must not be null: the helper applies !! to it.
 */
package app.workout2

import app.workout.model.Intensity
import app.workout.model.IntervalSet
import app.workout.model.WorkoutInterval

/**
 * The class has no members outside its companion and is abstract, so it is never instantiated.
 * Builders are reached as HalfMarathonPlans.buildPlanX or through the companion name Factory.
 */
abstract class HalfMarathonPlans {
    /**
     * The letters of the builders do not follow week order. buildWeeks maps weeks 1 to 9 to plans
     * D through L, then weeks 10, 11 and 12 to plans A, B and C. Moving a plan to another week
     * means changing both the builder call and the number passed beside it in buildWeeks.
     */
    companion object Factory {
        /**
         * Plan A is week 10 in buildWeeks. The type passed in is copied onto every TrainingDay,
         * and number is meant to equal the week number given to TrainingWeek. buildWeeks passes
         * the same value to both. Its interval day totals 5 + 2 + 1 + 3 + 2 + 1 + 3 + 5 = 22
         * minutes.
         */
        fun buildPlanA(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // The same IntervalSet object is placed in several slots of the interval day: run2,
            // run1 and run3 appear twice each. Any state held on a set is shared by every slot
            // that refers to it, within this call only. Each call builds new instances.
            val run2 = IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 120000)))
            // run1 fills two slots of the interval day, both holding this one instance.
            val run1 = IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 60000)))
            // run3 fills two slots of the interval day. Plan L builds the same three run sets but
            // uses run3 only once.
            val run3 = IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 180000)))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // The array holds nine entries for seven days. Each Url entry repeats the dayNumber of
            // the entry before it (2 and 5), so array index and dayNumber - 1 differ from the
            // third entry on. Anything that looks up a day must match on dayNumber and be ready
            // for more than one entry per day.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 7000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1800000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(warmUp, run2, run1, run3, run2, run1, run3, coolDown)
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 5000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply {
                        // pausedMillis is set only here and on day 6 of plan L. Every other
                        // Distance entry leaves it at the default of TrainingDay.
                        totalSpentMillis = 16000
                        // Stored in pausedAt through the private extension; 14000 sits 2000 below
                        // the 16000 that totalSpentMillis writes to startedAt just above, the same
                        // gap as plan L's day 6 (15000 and 13000).
                        pausedMillis = 14000
                    },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        /**
         * Plan B is week 11. Its interval day runs 5 + 3 × (2 + 2) + 5 = 22 minutes, the same
         * length as plan A. Unlike plan A, its day 6 Distance entry sets no pausedMillis. It is
         * the only plan using plain JOG rather than JOG_SLOWLY for recovery.
         */
        fun buildPlanB(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // Two minute run and two minutes jog (repeat three times)
            val runJog = IntervalSet(arrayOf(
                    WorkoutInterval(Intensity.RUN, 120000),
                    WorkoutInterval(Intensity.JOG, 120000)
            ))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // The entry layout matches plan A: Distance, CrossTraining and Url on day 2, Interval,
            // Rest, Distance and Url on day 5, Distance, Rest. The CrossTraining dur here is
            // 1200000, which is 20 × 60 × 1000, against 1800000 in plan A.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 7000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1200000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(warmUp, runJog, runJog, runJog, coolDown)
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 5000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply { totalSpentMillis = 14000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        /**
         * Plan C is week 12, the last in buildWeeks. All Distance and CrossTraining values are set
         * with apply after construction, so each returned TrainingDay is a fresh object that
         * callers may change without affecting other weeks.
         */
        fun buildPlanC(type: PlanType?, number: Int): Array<TrainingDay> {
            // Plan C is the only plan with no Interval or Url entries. It has exactly seven
            // entries, so here alone the array index equals dayNumber - 1. It is also the only
            // plan that ends on a Distance day, with Rest on days 4 and 6.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 5000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1200000 },
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 3
                    ).apply { totalSpentMillis = 7000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 3000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 7
                    ).apply { totalSpentMillis = 21098 }
            )
        }
        /**
         * Plan D is week 1 in buildWeeks. It is the only plan that sets conclusive = true, and
         * only on its day 1 entry; every other day in every plan leaves conclusive at its default.
         * Its interval day runs 5 + 5 × (1 + 2) + 5 = 25 minutes.
         */
        fun buildPlanD(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // One minute run and two minutes jog (repeat five times)
            val runJog = IntervalSet(arrayOf(
                    WorkoutInterval(Intensity.RUN, 60000),
                    WorkoutInterval(Intensity.JOG_SLOWLY, 120000)
            ))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // The three runJog slots beyond the warm-up are the same object repeated five times.
            // The cool-down is the last set, so inserting repeats must happen before coolDown to
            // keep it at the end.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1,
                            conclusive = true
                    ).apply { totalSpentMillis = 5000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1200000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(warmUp, runJog, runJog, runJog, runJog, runJog, coolDown)
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 4000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply { totalSpentMillis = 8000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        /**
         * Plan E is week 2. Its interval day runs 5 + 3 × (2 + 2) + 5 = 22 minutes. It has the
         * same shape as plan B but uses JOG_SLOWLY for the recovery half and different Distance
         * values.
         */
        fun buildPlanE(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // Two-minute run and two-minute slow jog (repeat three times)
            val runJog = IntervalSet(arrayOf(
                    WorkoutInterval(Intensity.RUN, 120000),
                    WorkoutInterval(Intensity.JOG_SLOWLY, 120000)
            ))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // Day 1 Distance and day 2 dur match plan D (5000 and 1200000). Only the interval sets
            // and the day 5 and day 6 Distance values change from week 1.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 5000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1200000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(warmUp, runJog, runJog, runJog, coolDown)
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 4000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply { totalSpentMillis = 9000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        /**
         * Plan F is week 3. Its interval day runs 5 + 6 × (0.5 + 2) + 5 = 25 minutes. The recovery
         * here is WALK, not a jog.
         */
        fun buildPlanF(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // Half-minute run and two-minutes walk (repeat six times)
            val runWalk = IntervalSet(arrayOf(
                    WorkoutInterval(Intensity.RUN, 30000),
                    WorkoutInterval(Intensity.WALK, 120000)
            ))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // dur rises to 1800000, which is 30 × 60 × 1000, from 1200000 in weeks 1 and 2. Day 5
            // and day 6 Distance values are the same as plan E.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 6000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1800000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(warmUp, runWalk, runWalk, runWalk, runWalk, runWalk, runWalk, coolDown)
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 4000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply { totalSpentMillis = 9000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        /**
         * Plan G is week 4. It uses the same runWalk pair as plan F with eight repeats instead of
         * six: 5 + 8 × 2.5 + 5 = 30 minutes. That makes it the longest interval day of the first
         * six weeks.
         */
        fun buildPlanG(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // Half-minute run and two-minutes walk (repeat eight times)
            val runWalk = IntervalSet(arrayOf(
                    WorkoutInterval(Intensity.RUN, 30000),
                    WorkoutInterval(Intensity.WALK, 120000)
            ))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // This differs from plan F only in the repeat count and the day 6 Distance value
            // (10000 against 9000).
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 6000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1800000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(
                                    warmUp,
                                    runWalk, runWalk, runWalk, runWalk,
                                    runWalk, runWalk, runWalk, runWalk,
                                    coolDown
                            )
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 4000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply { totalSpentMillis = 10000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        /**
         * Plan H is week 5. The recovery is cut to one minute of JOG_SLOWLY, so eight repeats give
         * 5 + 8 × (0.5 + 1) + 5 = 22 minutes. That is shorter than week 4 even though the repeat
         * count is unchanged.
         */
        fun buildPlanH(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // Half-minute run and one-minute of light jogging (repeat eight times)
            val runJog = IntervalSet(arrayOf(
                    WorkoutInterval(Intensity.RUN, 30000),
                    WorkoutInterval(Intensity.JOG_SLOWLY, 60000)
            ))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // Day 1 Distance goes up to 7000 here, while dur stays at 1800000 as in weeks 3 and 4.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 7000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1800000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(
                                    warmUp,
                                    runJog, runJog, runJog, runJog,
                                    runJog, runJog, runJog, runJog,
                                    coolDown
                            )
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 5000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply { totalSpentMillis = 11000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        fun buildPlanI(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // Half-minute run and one-minute of light jogging (repeat ten times)
            val runJog = IntervalSet(arrayOf(
                    WorkoutInterval(Intensity.RUN, 30000),
                    WorkoutInterval(Intensity.JOG_SLOWLY, 60000)
            ))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // Every Distance value is 1000 above plan H on days 5 and 6 (6000 and 12000). Day 1
            // stays at 7000.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 7000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1800000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(
                                    warmUp,
                                    runJog, runJog, runJog, runJog, runJog,
                                    runJog, runJog, runJog, runJog, runJog,
                                    coolDown
                            )
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 6000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply { totalSpentMillis = 12000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        /**
         * Plan J is week 7. Each repeat is a five-minute run and a three-minute slow jog, so three
         * repeats give 5 + 3 × (5 + 3) + 5 = 34 minutes.
         */
        fun buildPlanJ(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // Five-minute run and three-minute of light jogging (repeat three times)
            val runJog = IntervalSet(arrayOf(
                    WorkoutInterval(Intensity.RUN, 300000),
                    WorkoutInterval(Intensity.JOG_SLOWLY, 180000)
            ))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // dur is 2400000 here, which is 40 × 60 × 1000. That is the largest CrossTraining
            // value in the file and is shared only with plan K.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 8000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 2400000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(warmUp, runJog, runJog, runJog, coolDown)
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 6000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply { totalSpentMillis = 13000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        /**
         * Plan K is week 8. It uses the same pair as plan J with four repeats: 5 + 4 × 8 + 5 = 42
         * minutes. That is the longest interval day of all twelve weeks.
         */
        fun buildPlanK(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // Five-minute run and three-minute of light jogging (repeat four times)
            val runJog = IntervalSet(arrayOf(
                    WorkoutInterval(Intensity.RUN, 300000),
                    WorkoutInterval(Intensity.JOG_SLOWLY, 180000)
            ))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // Day 1 and dur match plan J. Days 5 and 6 rise to 5000 and 14000.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 8000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 2400000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(warmUp, runJog, runJog, runJog, runJog, coolDown)
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 5000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply { totalSpentMillis = 14000 },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }
        /**
         * Plan L is week 9. Its interval day is warmUp, run2, run1, run3, run2, run1, coolDown: 5
         * + 2 + 1 + 3 + 2 + 1 + 5 = 19 minutes. Plan A has the same sets with a further run3
         * before the cool-down, for 22 minutes.
         */
        fun buildPlanL(type: PlanType?, number: Int): Array<TrainingDay> {
            // Five-minute brisk walk warm-up.
            val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300000)))
            // Runs of two, one and three minutes
            val run2 = IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 120000)))
            // Shared by two slots, like run2. Unlike plan A, no walk or jog set sits between the
            // runs.
            val run1 = IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 60000)))
            // Used once here, while plan A uses its run3 twice.
            val run3 = IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 180000)))
            // 5-minute warm-down
            val coolDown = IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN_RUN, 300000)))
            // After weeks 7 and 8 at 2400000, dur drops back to 1800000 here. Day 1 Distance stays
            // at 8000 as in those weeks.
            return arrayOf(
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 1
                    ).apply { totalSpentMillis = 8000 },
                    TrainingDay(
                            kind = StepKind.CrossTraining,
                            type = type,
                            number = number,
                            dayNumber = 2
                    ).apply { dur = 1800000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 2,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Interval,
                            type = type,
                            number = number,
                            dayNumber = 3,
                            sets = arrayOf(warmUp, run2, run1, run3, run2, run1, coolDown)
                    ),
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 4
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 5
                    ).apply { totalSpentMillis = 5000 },
                    TrainingDay(
                            kind = StepKind.Url,
                            type = type,
                            number = number,
                            dayNumber = 5,
                            url = "https://www.training-app.example/strength-and-mobility-workout/app"
                    ),
                    TrainingDay(
                            kind = StepKind.Distance,
                            type = type,
                            number = number,
                            dayNumber = 6
                    ).apply {
                        // As in plan A, this day 6 Distance entry also sets pausedMillis. It is
                        // the only other entry in this file that does.
                        totalSpentMillis = 15000
                        // Stored in pausedAt through the private extension; 13000 against the
                        // 15000 written to startedAt above leaves the same 2000 gap as plan A's
                        // day 6, while every other Distance entry leaves pausedAt at TrainingDay's
                        // default.
                        pausedMillis = 13000
                    },
                    TrainingDay(
                            kind = StepKind.Rest,
                            type = type,
                            number = number,
                            dayNumber = 7
                    )
            )
        }

        // Weeks 1 to 12 in training order.
        fun buildWeeks(type: PlanType) = arrayOf(
                TrainingWeek(type, 1, buildPlanD(type, 1)),
                TrainingWeek(type, 2, buildPlanE(type, 2)),
                TrainingWeek(type, 3, buildPlanF(type, 3)),
                TrainingWeek(type, 4, buildPlanG(type, 4)),
                TrainingWeek(type, 5, buildPlanH(type, 5)),
                TrainingWeek(type, 6, buildPlanI(type, 6)),
                TrainingWeek(type, 7, buildPlanJ(type, 7)),
                TrainingWeek(type, 8, buildPlanK(type, 8)),
                TrainingWeek(type, 9, buildPlanL(type, 9)),
                TrainingWeek(type, 10, buildPlanA(type, 10)),
                TrainingWeek(type, 11, buildPlanB(type, 11)),
                TrainingWeek(type, 12, buildPlanC(type, 12))
        )
    }
}

/** This table's names for TrainingDay's parameters: conclusive is the mandatory flag. */
private fun TrainingDay(
    kind: StepKind, type: PlanType?, number: Int, dayNumber: Int, sets: Array<IntervalSet>? = null,
    url: String? = null, conclusive: Boolean = false,
) = TrainingDay(type = kind, trainingPlanType = type!!, weekNumber = number, dayNumber = dayNumber, intervals = sets,
    url = url, mandatory = conclusive)

/** The distance target, in meters. */
private var TrainingDay.totalSpentMillis: Long?
    get() = startedAt
    set(value) { startedAt = value }

/** The duration target, in milliseconds. */
private var TrainingDay.dur: Long?
    get() = finishedAt
    set(value) { finishedAt = value }

/** The distance, in meters, from which the rest is run at a faster pace. */
private var TrainingDay.pausedMillis: Long?
    get() = pausedAt
    set(value) { pausedAt = value }
