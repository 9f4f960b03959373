/*
 * Builds the eight weeks of the 10k plan as TrainingWeek objects holding TrainingDay entries.
 * buildAllPlans calls one builder per week, passing the plan type and the week number. Each
 * builder returns the entries for days 1 to 7 in day order, with day 5 appearing twice. Distance
 * days get a startedAt value after construction, interval days carry IntervalSet arrays of
 * millisecond durations, Url days carry a link, and Rest days carry nothing extra. The
 * file-private TrainingDay function maps this table's parameter names onto the TrainingDay
 * constructor, and a null plan type passed to it throws NullPointerException through !!.
 */
package app.workout2

import app.workout.model.Intensity
import app.workout.model.IntervalSet
import app.workout.model.WorkoutInterval

/**
 * Only the companion object holds code here, so callers reach the builders through the class name
 * or through Factory.
 */
abstract class RunToRace10kPlans {

    /**
     * Every builder creates new TrainingDay objects on each call, so setting startedAt on one
     * result never changes another plan or another call.
     */
    companion object Factory {
        /**
         * Week one. The interval total is 300_000 + 5 × (90_000 + 120_000) = 1_350_000. The
         * returned array has eight entries for seven days, because day 5 holds both a Distance
         * entry and a Url entry, so an entry's position is not its day number minus one. Every
         * later builder follows the same layout.
         */
        fun buildPlanOne(type: PlanType, weekNumber: Int) = arrayOf(
            TrainingDay(StepKind.Distance, type, weekNumber, 1, supportAutoComplete = true).also {
                 // Only this entry sets supportAutoComplete; every other TrainingDay in this file
                 // keeps the constructor default.
                 it.startedAt = 4000L
                },
            TrainingDay(StepKind.Url, type, weekNumber, 2, url = "https://www.fitness-plans.example/strength-and-mobility-workout/app"),
            TrainingDay(StepKind.Interval, type, weekNumber, 3, intervalSet= arrayOf(
                IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 90_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 90_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 90_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 90_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 90_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                )),
            TrainingDay(StepKind.Rest, type, weekNumber, 4),
            TrainingDay(StepKind.Distance, type, weekNumber, 5).also {
                // `also` returns the TrainingDay itself, so the array stores the configured day
                // and not the result of the assignment.
                it.startedAt = 3000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 5, url = "https://www.fitness-plans.example/strength-and-mobility-workout/app"),

            TrainingDay(StepKind.Distance, type, weekNumber, 6).also {
                // Day 6 sits at array index 6 rather than 5, because day 5 fills indices 4 and 5.
                // Its startedAt of 5000 is the largest in this week, against 4000 on day 1 and
                // 3000 on day 5. startedAt is set after construction because this file's
                // TrainingDay helper has no parameter for it.
                it.startedAt = 5000L
            },
            TrainingDay(StepKind.Rest, type, weekNumber, 7),
        )

        /**
         * Week two has the same layout as week one, with longer repeats. The interval total is
         * 300_000 + 5 × (120_000 + 180_000) = 1_800_000.
         */
        fun buildPlanTwo(type: PlanType, weekNumber: Int) = arrayOf(
            TrainingDay(StepKind.Distance, type, weekNumber, 1).also {
                // Week two repeats week one's Distance values: 4000 here, 3000 on day 5 and 5000
                // on day 6. Unlike week one, this day-1 entry leaves supportAutoComplete at its
                // false default, so no TrainingDay in week two is mandatory.
                it.startedAt = 4000L
               },
            TrainingDay(StepKind.Url, type, weekNumber, 2, url = "https://www.fitness-plans.example/strength-and-mobility-workout/app"),
            TrainingDay(StepKind.Interval, type, weekNumber, 3, intervalSet= arrayOf(
                IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 120_000L), WorkoutInterval(Intensity.WALK, 180_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 120_000L), WorkoutInterval(Intensity.WALK, 180_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 120_000L), WorkoutInterval(Intensity.WALK, 180_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 120_000L), WorkoutInterval(Intensity.WALK, 180_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 120_000L), WorkoutInterval(Intensity.WALK, 180_000L))),
            )),
            TrainingDay(StepKind.Rest, type, weekNumber, 4),
            TrainingDay(StepKind.Distance, type, weekNumber, 5).also {
                // Day 5's Distance value stays at 3000 through weeks one to four and rises to 4000
                // from week five on. The Distance entry for day 5 comes before the Url entry for
                // the same day, at index 4 and index 5.
                it.startedAt = 3000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 5, url = "https://www.fitness-plans.example/strength-and-mobility-workout/app"),
            TrainingDay(StepKind.Distance, type, weekNumber, 6).also {
                // This is the same 5000 as week one's day 6. Apart from the mandatory flag on week
                // one's day 1, these two weeks differ only in their interval sets, which grow from
                // 1_350_000 to 1_800_000.
                it.startedAt = 5000L
            },
            TrainingDay(StepKind.Rest, type, weekNumber, 7),
        )

        /**
         * Week three is the first to end the interval day with a COOL_DOWN set. The total is
         * 300_000 + 7 × (60_000 + 30_000) + 120_000 = 1_050_000.
         */
        fun buildPlanThree(type: PlanType, weekNumber: Int) = arrayOf(
            TrainingDay(StepKind.Distance, type, weekNumber, 1).also {
                // Day 1 rises to 5000 here. Across weeks one to eight, the day-1 value moves
                // between 4000 and 5000: 4000, 4000, 5000, 4000, 5000, 5000, 5000, 4000.
                it.startedAt = 5000L
               },
            TrainingDay(StepKind.Url, type, weekNumber, 2, url = "https://www.fitness-plans.example/strength-and-mobility-workout/app"),
            TrainingDay(StepKind.Interval, type, weekNumber, 3, intervalSet= arrayOf(
                IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 120_000L))),
            )),
            TrainingDay(StepKind.Rest, type, weekNumber, 4),
            TrainingDay(StepKind.Distance, type, weekNumber, 5).also {
                // Day 5 is still 3000, so from week two to week three only day 1 and day 6 change,
                // each rising by 1000, while the interval day shrinks to 1_050_000.
                it.startedAt = 3000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 5,url = "https://www.fitness-plans.example/strength-and-mobility-workout/app"),
            TrainingDay(StepKind.Distance, type, weekNumber, 6).apply {
                // `apply` also returns the receiver, so this behaves like the `also` blocks used
                // elsewhere.
                this.startedAt = 6000L
            },
            TrainingDay(StepKind.Rest, type, weekNumber, 7),
        )

        /**
         * Week four has the same set pattern as week three, but with two fewer repeats. The total
         * is 300_000 + 5 × 90_000 + 120_000 = 870_000.
         */
        fun buildPlanFour(type: PlanType, weekNumber: Int) = arrayOf(
            TrainingDay(StepKind.Distance, type, weekNumber, 1).also {
                // Day 1 drops back from 5000 to 4000 in this week. This week also has the shortest
                // interval day of the plan, at 870_000.
                it.startedAt = 4000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 2, url = "https://www.fitness-plans.example/strength-and-mobility-workout/app"),
            TrainingDay(StepKind.Interval, type, weekNumber, 3, intervalSet= arrayOf(
                IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.JOG_SLOWLY, 60_000L), WorkoutInterval(Intensity.RUN, 30_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.COOL_DOWN, 120_000L))),
            )),
            TrainingDay(StepKind.Rest, type, weekNumber, 4),
            TrainingDay(StepKind.Distance, type, weekNumber, 5).also {
                // This is the last week with 3000 on day 5. From this week on, the day-5 Url entry
                // carries a different link from day 2's; in weeks one to three both days used the
                // same string.
                it.startedAt = 3000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 5, url = "https://www.fitness-plans.example/it-band-routine-app"),
            TrainingDay(StepKind.Distance, type, weekNumber, 6).also {
                // Day 6 keeps week three's 6000. The day-6 value runs 5000, 5000, 6000, 6000,
                // 7000, 8000, 6000 over weeks one to seven, and week eight moves its long entry to
                // day 7 with 10000.
                it.startedAt = 6000L
            },
            TrainingDay(StepKind.Rest, type, weekNumber, 7),
        )

        /**
         * Week five has ten repeats and no cool-down set. The total is 300_000 + 10 × (20_000 +
         * 120_000) = 1_700_000.
         */
        fun buildPlanFive(type: PlanType, weekNumber: Int) = arrayOf(
            TrainingDay(StepKind.Distance, type, weekNumber, 1).also {
                // Day 1 returns to 5000 and stays there through week seven. Week five is also the
                // first week whose day-2 link differs from weeks one to four, and every later week
                // keeps the new day-2 link.
                it.startedAt = 5000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 2, url = "https://www.fitness-plans.example/7minute-strength-workout-for-runners-app"),
            TrainingDay(StepKind.Interval, type, weekNumber, 3, intervalSet= arrayOf(
                IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 20_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
            )),
            TrainingDay(StepKind.Rest, type, weekNumber, 4),
            TrainingDay(StepKind.Distance, type, weekNumber, 5).also {
                // Day 5 rises from 3000 to 4000 here and keeps 4000 through week eight. This is
                // the only change in the day-5 value across the plan.
                it.startedAt = 4000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 5, url = "https://www.fitness-plans.example/it-band-routine-app"),
            TrainingDay(StepKind.Distance, type, weekNumber, 6).also {
                // Day 6 steps up to 7000, so in this week it is 3000 above day 5 (4000) and 2000
                // above day 1 (5000).
                it.startedAt = 7000L
            },
            TrainingDay(StepKind.Rest, type, weekNumber, 7),
        )

        /**
         * Week six matches week five except for a longer RUN step. The total is 300_000 + 10 ×
         * (30_000 + 120_000) = 1_800_000.
         */
        fun buildPlanSix(type: PlanType, weekNumber: Int) = arrayOf(
            TrainingDay(StepKind.Distance, type, weekNumber, 1).also {
                // Day 1 is the same 5000 as in week five. Weeks five and six differ only in the
                // RUN step of their interval sets and in the day-6 value below.
                it.startedAt = 5000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 2, url = "https://www.fitness-plans.example/7minute-strength-workout-for-runners-app"),
            TrainingDay(StepKind.Interval, type, weekNumber, 3, intervalSet= arrayOf(
                IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
                IntervalSet(arrayOf(WorkoutInterval(Intensity.RUN, 30_000L), WorkoutInterval(Intensity.WALK, 120_000L))),
            )),
            TrainingDay(StepKind.Rest, type, weekNumber, 4),
            TrainingDay(StepKind.Distance, type, weekNumber, 5).also {
                // Day 5 is unchanged at 4000. The interval day above lists its ten RUN/WALK rows
                // one by one, so changing the repeat count means adding or removing rows.
                it.startedAt = 4000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 5, url = "https://www.fitness-plans.example/it-band-routine-app"),
            TrainingDay(StepKind.Distance, type, weekNumber, 6).also {
                // At 8000, this is the largest day-6 value in the plan; only week eight's day 7,
                // at 10000, is larger.
                it.startedAt = 8000L
            },
            TrainingDay(StepKind.Rest, type, weekNumber, 7),
        )

        /**
         * Here the interval day has a single IntervalSet with two steps in a row. The total is
         * 300_000 + 20 × 60_000 = 1_500_000.
         */
        fun buildPlanSeven(type: PlanType, weekNumber: Int) = arrayOf(
            TrainingDay(StepKind.Distance, type, weekNumber, 1).also {
                // Day 1 holds 5000 for the third week in a row (weeks five, six and seven), the
                // longest run of one day-1 value in the plan.
                it.startedAt = 5000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 2, url = "https://www.fitness-plans.example/7minute-strength-workout-for-runners-app"),
            TrainingDay(StepKind.Interval, type, weekNumber, 3, intervalSet= arrayOf(
                IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300_000L), WorkoutInterval(Intensity.RUN, 20 * 60_000L))),
            )),
            TrainingDay(StepKind.Rest, type, weekNumber, 4),
            TrainingDay(StepKind.Distance, type, weekNumber, 5).also {
                // Day 5 stays at 4000. This Distance entry and the Url entry after it carry the
                // same week and day numbers, so only their StepKind tells them apart.
                it.startedAt = 4000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 5, url = "https://www.fitness-plans.example/it-band-routine-app"),
            TrainingDay(StepKind.Distance, type, weekNumber, 6).also {
                // Day 6 drops from week six's 8000 to 6000, the only week where the day-6 value
                // falls. Meanwhile the interval day is a single 1_500_000 set.
                it.startedAt = 6000L
            },
            TrainingDay(StepKind.Rest, type, weekNumber, 7),
        )

        /**
         * Week eight swaps the last two days. Rest falls on day 6 and Distance on day 7, so this
         * is the only week that does not end with a Rest entry.
         */
        fun buildPlanEight(type: PlanType, weekNumber: Int) = arrayOf(
            TrainingDay(StepKind.Distance, type, weekNumber, 1).also {
                // Day 1 is 4000, equal to day 5's 4000 below, the only week where these two values
                // match. Week eight's interval day is the same as week seven's.
                it.startedAt = 4000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 2, url = "https://www.fitness-plans.example/7minute-strength-workout-for-runners-app"),
            TrainingDay(StepKind.Interval, type, weekNumber, 3, intervalSet= arrayOf(
                IntervalSet(arrayOf(WorkoutInterval(Intensity.WALK_BRISKLY, 300_000L), WorkoutInterval(Intensity.RUN, 20 * 60_000L))),
            )),
            TrainingDay(StepKind.Rest, type, weekNumber, 4),
            TrainingDay(StepKind.Distance, type, weekNumber, 5).also {
                // Day 5 keeps 4000. The array is still eight entries long, but day 6 is now the
                // Rest entry at index 6 and day 7 is the Distance entry at index 7.
                it.startedAt = 4000L
            },
            TrainingDay(StepKind.Url, type, weekNumber, 5, url = "https://www.fitness-plans.example/it-band-routine-app"),
            TrainingDay(StepKind.Rest, type, weekNumber, 6),
            TrainingDay(StepKind.Distance, type, weekNumber, 7).also {
                // 10000L is the largest startedAt value set in this file.
                it.startedAt = 10000L
            },
            )

        /**
         * Each week number is passed twice, once to TrainingWeek and once to its builder, and both
         * must match for the days to carry their week's number. The array index is the week number
         * minus one, running from week 1 to week 8.
         */
        fun buildAllPlans(type: PlanType) = arrayOf(
            TrainingWeek(type, 1, buildPlanOne(type, 1)),
            TrainingWeek(type, 2, buildPlanTwo(type, 2)),
            TrainingWeek(type, 3, buildPlanThree(type, 3)),
            TrainingWeek(type, 4, buildPlanFour(type, 4)),
            TrainingWeek(type, 5, buildPlanFive(type, 5)),
            TrainingWeek(type, 6, buildPlanSix(type, 6)),
            TrainingWeek(type, 7, buildPlanSeven(type, 7)),
            TrainingWeek(type, 8, buildPlanEight(type, 8)),
        )
    }
}

/** This table's names for TrainingDay's parameters: supportAutoComplete is the mandatory flag. */
private fun TrainingDay(
    kind: StepKind, planType: PlanType?, week: Int, day: Int, intervalSet: Array<IntervalSet>? = null,
    url: String? = null, supportAutoComplete: Boolean = false,
) = TrainingDay(type = kind, trainingPlanType = planType!!, weekNumber = week, dayNumber = day, intervals = intervalSet,
    url = url, mandatory = supportAutoComplete)
