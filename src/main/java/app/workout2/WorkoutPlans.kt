/*
 * Builds a fixed eight-week training schedule for a given PlanType, with all durations in
 * milliseconds (minutes written as n * 60_000L, seconds as n * 1000L). createPlans calls the eight
 * week builders in order and wraps each result in a TrainingWeek with the same week number. Each
 * builder returns an array of TrainingDay entries made through the private TrainingDay factory at
 * the end of the file. That factory renames its arguments onto the named parameters of the other
 * TrainingDay: enabled becomes mandatory, isTimed becomes optional, intervalSets becomes intervals
 * and repeatCount becomes sequence. Timed walk days get their length afterwards through also,
 * which sets finishedAt on the instance and then returns that same instance into the array.
 */
package app.workout2

import app.workout.model.Intensity
import app.workout.model.IntervalSet
import app.workout.model.WorkoutInterval

/**
 * Holds no state or members of its own, only the companion below. Because the class is abstract it
 * cannot be instantiated directly, so callers reach the builders as WorkoutPlans.createPlans or
 * WorkoutPlans.buildPlanOne and so on.
 */
abstract class WorkoutPlans {
    /**
     * Every builder here constructs new arrays and new TrainingDay objects on each call. Two calls
     * to createPlans therefore never share a mutable finishedAt between their results.
     */
    companion object {
        // Durations are in milliseconds
        fun createPlans(type: PlanType): Array<TrainingWeek> = arrayOf(
            TrainingWeek(type, 1, buildPlanOne(type, 1)),
            TrainingWeek(type, 2, buildPlanTwo(type, 2)),
            TrainingWeek(type, 3, buildPlanThree(type, 3)),
            TrainingWeek(type, 4, buildPlanFour(type, 4)),
            TrainingWeek(type, 5, buildPlanFive(type, 5)),
            TrainingWeek(type, 6, buildPlanSix(type, 6)),
            TrainingWeek(type, 7, buildPlanSeven(type, 7)),
            TrainingWeek(type, 8, buildPlanEight(type, 8))
        )

        /**
         * Week one has exactly seven entries, days 1 to 7 in order, so here the array index is the
         * day number minus one. That does not hold in every week (see week three). Day 1 passes a
         * literal true for enabled while the other days call isEnabled(), which currently also
         * returns true. Day 1 is a timed walk with finishedAt = 30 * 60_000L = 1,800,000 ms, and
         * day 7 is set to 15 * 60_000L = 900,000 ms.
         */
        fun buildPlanOne(planType: PlanType, week: Int) = arrayOf<TrainingDay>(
            TrainingDay(
                StepKind.WalkTime, planType, week, 1, enabled = true, isTimed = true
            ).also { it.finishedAt = 30 * 60_000L },

            /* == Day two workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 2, enabled = isEnabled()
            ),

            /* == Day three workout == */
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app"
            ),

            /* == Day four workout == */
            TrainingDay(
                StepKind.Interval, planType, week, 4,
                enabled = isEnabled(),
                intervalSets = run {
                    // The warm-up is a single brisk walk of 5 * 60_000L = 300,000 ms. Worked total
                    // for this day: 300,000 warm-up, plus four run/walk sets of 15,000 + 240,000 =
                    // 255,000 ms each (1,020,000 ms), plus a 300,000 ms cool-down, gives 1,620,000
                    // ms, which is 27 minutes.
                    val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L)))
                    // The same run/walk set is repeated four times
                    val runWalk = IntervalSet(arrayOf(
                        WorkoutInterval(Intensity.RUN_SLOWLY, 15 * 1000L),
                        WorkoutInterval(Intensity.WALK, 4 * 60_000L)
                    ))
                    // The six sets are listed as warm-up, four run/walk, then cool-down. The four
                    // middle elements are references to one IntervalSet object, not copies.
                    // Mutating that set, or any interval inside it, therefore changes all four
                    // positions at once.
                    arrayOf(
                        warmUp,
                        runWalk,
                        runWalk,
                        runWalk,
                        runWalk,
                        IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 5 * 60_000L)))
                    )
                }
            ),

            /* == Day five workout == */
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app"
            ),

            /* == Day six workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 6, enabled = isEnabled()
            ),

            /* == Day seven workout == */
            TrainingDay(
                StepKind.WalkOrHikeTime, planType, week, 7, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 15 * 60_000L },
        )

        /**
         * Same days, kinds, durations and link as week one, only with every argument on its own
         * line. Day 1 here calls isEnabled() instead of a literal true, which gives the same value
         * while isEnabled returns true. The only per-week input that differs is week, which is
         * forwarded unchanged into each TrainingDay.
         */
        fun buildPlanTwo(planType: PlanType, week: Int) = arrayOf<TrainingDay>(
            TrainingDay(
                StepKind.WalkTime, planType, week, 1, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 30 * 60_000L },

            /* == Day two workout == */
            TrainingDay(
                StepKind.Rest,
                planType,
                week,
                2,
                enabled = isEnabled()
            ),

            /* == Day three workout == */
            TrainingDay(
                StepKind.Url,
                planType,
                week,
                3,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app"
            ),

            /* == Day four workout == */
            TrainingDay(
                StepKind.Interval,
                planType,
                week,
                4,
                enabled = isEnabled(),
                intervalSets = run {
                    // Same numbers as week one: a 300,000 ms warm-up, four sets of 15 s running
                    // and 4 min walking, and a 300,000 ms cool-down, 1,620,000 ms in total.
                    val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L)))
                    // The same run/walk set is repeated four times
                    val runWalk = IntervalSet(arrayOf(
                        WorkoutInterval(Intensity.RUN_SLOWLY, 15 * 1000L),
                        WorkoutInterval(Intensity.WALK, 4 * 60_000L)
                    ))
                    // Four references to the shared runWalk object sit between the warm-up and the
                    // cool-down, exactly as in week one.
                    arrayOf(
                        warmUp,
                        runWalk,
                        runWalk,
                        runWalk,
                        runWalk,
                        IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 5 * 60_000L)))
                    )
                }
            ),

            /* == Day five workout == */
            TrainingDay(
                StepKind.Url,
                planType,
                week,
                5,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app"
            ),

            /* == Day six workout == */
            TrainingDay(
                StepKind.Rest,
                planType,
                week,
                6,
                enabled = isEnabled()
            ),

            /* == Day seven workout == */
            TrainingDay(
                StepKind.WalkOrHikeTime,
                planType,
                week,
                7,
                enabled = isEnabled(),
                isTimed = true
            ).also { it.finishedAt = 15 * 60_000L },
        )

        /**
         * Week three has nine entries rather than seven. Days 3 and 5 each appear twice: a plain
         * link entry, then a second one with repeatCount = 2, which the factory passes on as
         * sequence. Code that looks up a day by array index, or assumes one entry per day number,
         * would pick the wrong entry from here on. The timed walks grow to 40 * 60_000L =
         * 2,400,000 ms on day 1 and 20 * 60_000L = 1,200,000 ms on day 7.
         */
        fun buildPlanThree(planType: PlanType, week: Int) = arrayOf<TrainingDay>(
            TrainingDay(
                StepKind.WalkTime, planType, week, 1, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 40 * 60_000L },

            /* == Day two workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 2, enabled = isEnabled()
            ),

            /* == Day three workout == */
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app"
            ),
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app",
                repeatCount = 2
            ),

            /* == Day four workout == */
            TrainingDay(
                StepKind.Interval, planType, week, 4,
                enabled = isEnabled(),
                intervalSets = run {
                    // Running grows from 15 s to 25 * 1000L = 25,000 ms, while the walk stays at
                    // 240,000 ms. Worked total: 300,000 + 4 × 265,000 + 300,000 = 1,660,000 ms.
                    val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L)))
                    // The same run/walk set is repeated four times
                    val runWalk = IntervalSet(arrayOf(
                        WorkoutInterval(Intensity.RUN_SLOWLY, 25 * 1000L),
                        WorkoutInterval(Intensity.WALK, 4 * 60_000L)
                    ))
                    // Same six-set layout, with the four middle entries again pointing to the same
                    // IntervalSet.
                    arrayOf(
                        warmUp,
                        runWalk,
                        runWalk,
                        runWalk,
                        runWalk,
                        IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 5 * 60_000L)))
                    )
                }
            ),

            /* == Day five workout == */
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app"
            ),
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app",
                repeatCount = 2
            ),

            /* == Day six workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 6, enabled = isEnabled()
            ),

            /* == Day seven workout == */
            TrainingDay(
                StepKind.WalkOrHikeTime, planType, week, 7, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 20 * 60_000L },
        )

        /**
         * Week four keeps week three's durations (day 1 at 2,400,000 ms, day 7 at 1,200,000 ms, 25
         * s running) but drops the repeatCount entries. It is back to seven entries, one per day 1
         * to 7.
         */
        fun buildPlanFour(planType: PlanType, week: Int) = arrayOf<TrainingDay>(
            TrainingDay(
                StepKind.WalkTime, planType, week, 1, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 40 * 60_000L },

            /* == Day two workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 2, enabled = isEnabled()
            ),

            /* == Day three workout == */
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app"
            ),

            /* == Day four workout == */
            TrainingDay(
                StepKind.Interval, planType, week, 4,
                enabled = isEnabled(),
                intervalSets = run {
                    // Identical to week three's sets, 1,660,000 ms for the whole interval day.
                    val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L)))
                    // The same run/walk set is repeated four times
                    val runWalk = IntervalSet(arrayOf(
                        WorkoutInterval(Intensity.RUN_SLOWLY, 25 * 1000L),
                        WorkoutInterval(Intensity.WALK, 4 * 60_000L)
                    ))
                    // Four references to one run/walk object, in the same position as the earlier
                    // weeks.
                    arrayOf(
                        warmUp,
                        runWalk,
                        runWalk,
                        runWalk,
                        runWalk,
                        IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 5 * 60_000L)))
                    )
                }
            ),

            /* == Day five workout == */
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/simple-strength-routine-app"
            ),

            /* == Day six workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 6, enabled = isEnabled()
            ),

            /* == Day seven workout == */
            TrainingDay(
                StepKind.WalkOrHikeTime, planType, week, 7, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 20 * 60_000L },
        )

        /**
         * From week five on, day 2 is no longer a rest day but a second timed walk of 15 * 60_000L
         * = 900,000 ms. Days 3 and 5 point to a different link than in weeks one to four. Day 1
         * rises to 50 * 60_000L = 3,000,000 ms and day 7 to 25 * 60_000L = 1,500,000 ms. The week
         * still has seven entries.
         */
        fun buildPlanFive(planType: PlanType, week: Int) = arrayOf<TrainingDay>(
            TrainingDay(
                StepKind.WalkTime, planType, week, 1, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 50 * 60_000L },

            /* == Day two workout == */
            TrainingDay(
                StepKind.WalkTime,
                planType,
                week,
                2,
                enabled = isEnabled(),
                isTimed = true
            ).also { it.finishedAt = 15 * 60_000L },

            /* == Day three workout == */
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/it-band-routine-app"
            ),

            /* == Day four workout == */
            TrainingDay(
                StepKind.Interval, planType, week, 4,
                enabled = isEnabled(),
                intervalSets = run {
                    // Running is now 30 * 1000L = 30,000 ms per set. Worked total: 300,000 + 4 ×
                    // 270,000 + 300,000 = 1,680,000 ms, which is 28 minutes.
                    val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L)))
                    // The same run/walk set is repeated four times
                    val runWalk = IntervalSet(arrayOf(
                        WorkoutInterval(Intensity.RUN_SLOWLY, 30 * 1000L),
                        WorkoutInterval(Intensity.WALK, 4 * 60_000L)
                    ))
                    // The array keeps warm-up, four shared run/walk references and cool-down, so
                    // the set count per interval day stays at six in every week.
                    arrayOf(
                        warmUp,
                        runWalk,
                        runWalk,
                        runWalk,
                        runWalk,
                        IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 5 * 60_000L)))
                    )
                }
            ),

            /* == Day five workout == */
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/it-band-routine-app"
            ),

            /* == Day six workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 6, enabled = isEnabled()
            ),

            /* == Day seven workout == */
            TrainingDay(
                StepKind.WalkOrHikeTime, planType, week, 7, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 25 * 60_000L },
        )

        /**
         * Week six keeps week five's durations but again has nine entries. Days 3 and 5 each get a
         * second entry with repeatCount = 2, and that second entry carries its own link, different
         * from the first entry's. Here repeatCount is given before url, which makes no difference
         * because both are named arguments.
         */
        fun buildPlanSix(planType: PlanType, week: Int) = arrayOf<TrainingDay>(
            TrainingDay(
                StepKind.WalkTime, planType, week, 1, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 50 * 60_000L },

            /* == Day two workout == */
            TrainingDay(
                StepKind.WalkTime,
                planType,
                week,
                2, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 15 * 60_000L },

            /* == Day three workout == */
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/it-band-routine-app"
            ),
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                repeatCount = 2,
                url = "https://www.youtube.com/shorts/dJ3wXTs5xq8"
            ),

            /* == Day four workout == */
            TrainingDay(
                StepKind.Interval, planType, week, 4,
                enabled = isEnabled(),
                intervalSets = run {
                    // Same as week five: 30 s running and 4 min walking per set, 1,680,000 ms for
                    // the whole day.
                    val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L)))
                    // The same run/walk set is repeated four times
                    val runWalk = IntervalSet(arrayOf(
                        WorkoutInterval(Intensity.RUN_SLOWLY, 30 * 1000L),
                        WorkoutInterval(Intensity.WALK, 4 * 60_000L)
                    ))
                    // Six sets, with the middle four being one shared object.
                    arrayOf(
                        warmUp,
                        runWalk,
                        runWalk,
                        runWalk,
                        runWalk,
                        IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 5 * 60_000L)))
                    )
                }
            ),

            /* == Day five workout == */
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/it-band-routine-app"
            ),
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                repeatCount = 2,
                url = "https://www.youtube.com/shorts/dJ3wXTs5xq8"
            ),

            /* == Day six workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 6, enabled = isEnabled()
            ),

            /* == Day seven workout == */
            TrainingDay(
                StepKind.WalkOrHikeTime, planType, week, 7, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 25 * 60_000L },
        )

        /**
         * Week seven has nine entries, laid out like week six. The timed walks peak here: day 1 at
         * 60 * 60_000L = 3,600,000 ms, day 2 at 20 * 60_000L = 1,200,000 ms and day 7 at 30 *
         * 60_000L = 1,800,000 ms.
         */
        fun buildPlanSeven(planType: PlanType, week: Int) = arrayOf<TrainingDay>(
            TrainingDay(
                StepKind.WalkTime, planType, week, 1, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 60 * 60_000L },

            /* == Day two workout == */
            TrainingDay(
                StepKind.WalkTime,
                planType,
                week,
                2,
                enabled = isEnabled(),
                isTimed = true
            ).also { it.finishedAt = 20 * 60_000L },

            /* == Day three workout == */
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/it-band-routine-app"
            ),
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                repeatCount = 2,
                url = "https://www.youtube.com/shorts/dJ3wXTs5xq8"
            ),

            /* == Day four workout == */
            TrainingDay(
                StepKind.Interval, planType, week, 4,
                enabled = isEnabled(),
                intervalSets = run {
                    // The walk part of each set shrinks to 3 * 60_000L = 180,000 ms while running
                    // stays at 30,000 ms. Worked total: 300,000 + 4 × 210,000 + 300,000 =
                    // 1,440,000 ms, which is 24 minutes and shorter than weeks five and six.
                    val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L)))
                    // The same run/walk set is repeated four times
                    val runWalk = IntervalSet(arrayOf(
                        WorkoutInterval(Intensity.RUN_SLOWLY, 30 * 1000L),
                        WorkoutInterval(Intensity.WALK, 3 * 60_000L)
                    ))
                    // Warm-up, four references to the same run/walk set, then a fresh cool-down
                    // set built inline.
                    arrayOf(
                        warmUp,
                        runWalk,
                        runWalk,
                        runWalk,
                        runWalk,
                        IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 5 * 60_000L)))
                    )
                }
            ),

            /* == Day five workout == */
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/it-band-routine-app"
            ),
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                repeatCount = 2,
                url = "https://www.youtube.com/shorts/dJ3wXTs5xq8"
            ),

            /* == Day six workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 6, enabled = isEnabled()
            ),

            /* == Day seven workout == */
            TrainingDay(
                StepKind.WalkOrHikeTime, planType, week, 7, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 30 * 60_000L },
        )

        /**
         * Week eight repeats week seven's content exactly: nine entries, the same durations and
         * the same links. Only the week argument that createPlans passes in differs, 8 instead of
         * 7.
         */
        fun buildPlanEight(planType: PlanType, week: Int) = arrayOf<TrainingDay>(
            TrainingDay(
                StepKind.WalkTime, planType, week, 1, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 60 * 60_000L },

            /* == Day two workout == */
            TrainingDay(
                StepKind.WalkTime,
                planType,
                week,
                2,
                enabled = isEnabled(),
                isTimed = true
            ).also { it.finishedAt = 20 * 60_000L },

            /* == Day three workout == */
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/it-band-routine-app"
            ),
            TrainingDay(
                StepKind.Url, planType, week, 3,
                enabled = isEnabled(),
                repeatCount = 2,
                url = "https://www.youtube.com/shorts/dJ3wXTs5xq8"
            ),

            /* == Day four workout == */
            TrainingDay(
                StepKind.Interval, planType, week, 4,
                enabled = isEnabled(),
                intervalSets = run {
                    // Same as week seven: 30 s running and 3 min walking per set, 1,440,000 ms in
                    // total.
                    val warmUp = IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L)))
                    // The same run/walk set is repeated four times
                    val runWalk = IntervalSet(arrayOf(
                        WorkoutInterval(Intensity.RUN_SLOWLY, 30 * 1000L),
                        WorkoutInterval(Intensity.WALK, 3 * 60_000L)
                    ))
                    // The last interval array in the table, with the same six-entry layout as
                    // every other week.
                    arrayOf(
                        warmUp,
                        runWalk,
                        runWalk,
                        runWalk,
                        runWalk,
                        IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 5 * 60_000L)))
                    )
                }
            ),

            /* == Day five workout == */
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                url = "https://www.training-plans.example/it-band-routine-app"
            ),
            TrainingDay(
                StepKind.Url, planType, week, 5,
                enabled = isEnabled(),
                repeatCount = 2,
                url = "https://www.youtube.com/shorts/dJ3wXTs5xq8"
            ),

            /* == Day six workout == */
            TrainingDay(
                StepKind.Rest, planType, week, 6, enabled = isEnabled()
            ),

            /* == Day seven workout == */
            TrainingDay(
                StepKind.WalkOrHikeTime, planType, week, 7, enabled = isEnabled(), isTimed = true
            ).also { it.finishedAt = 30 * 60_000L },
        )

        /**
         * Returns true unconditionally. Every TrainingDay that calls it is therefore built with
         * enabled = true, which the factory forwards as mandatory. Changing this value changes
         * every day in all eight weeks except week one's day 1, which passes true directly.
         */
        fun isEnabled() = true
    }
}

/** This table's names for TrainingDay's parameters: enabled is the mandatory flag, isTimed the walk flag. */
private fun TrainingDay(
    kind: StepKind, planType: PlanType, week: Int, day: Int, enabled: Boolean, isTimed: Boolean = false,
    url: String? = null, intervalSets: Array<IntervalSet>? = null, repeatCount: Int? = null,
) = TrainingDay(type = kind, trainingPlanType = planType, weekNumber = week, dayNumber = day, intervals = intervalSets,
    url = url, mandatory = enabled, optional = isTimed, sequence = repeatCount)
