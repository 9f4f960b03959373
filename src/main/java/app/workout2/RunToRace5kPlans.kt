/*
 * Builds the eight weeks of the 5k plan. createPlans calls buildPlan1 to buildPlan8 with the plan
 * type and a week number. Each builder returns seven TrainingDay entries: distance days, link
 * days, one interval day, a timed day (except in week 8) and rest days. The file-private
 * TrainingDay function renames the constructor's parameters, and a null type passed to it throws
 * NullPointerException through !!. The progressDistance and workoutTimeMillis extensions write
 * their targets into startedAt and finishedAt, so a distance target reads back as startedAt and a
 * timed target as finishedAt. Interval durations are milliseconds built from 60_000 per minute.
 */
package app.workout2

import app.workout.model.Intensity
import app.workout.model.IntervalSet
import app.workout.model.WorkoutInterval

/**
 * Holds only companion builders, so callers use them without an instance. Each buildPlanN returns
 * seven TrainingDay entries in day order for one week.
 */
abstract class RunToRace5kPlans {

    /**
     * The builders live in an unnamed companion, so callers use RunToRace5kPlans.buildPlan1 and
     * the other builders by the class name, with no Factory name as in the other two plan classes.
     */
    companion object {
    /**
     * Week 1 is the only builder whose timed day uses StepKind.RestOrWalkTime; the later timed
     * weeks use RestOrRunTime. The plan argument becomes every day's weekNumber, and createPlans
     * passes 1.
     */
    fun buildPlan1(type: PlanType, plan: Int): Array<TrainingDay> {
        // Day 1: Input day
        val day1 = TrainingDay(StepKind.Distance, type, plan, 1, readOnly = true).apply {
            // Of all the days built here, only this one passes readOnly = true.
            progressDistance = 2000L
        }

        // Day 2: Workout day
        val day2 = TrainingDay(StepKind.Url, type, plan, 2,
            text = "https://www.coach-app.example/strength-and-mobility-workout/app")

        // Day 3: 6-round warm-up interval (5:00 brisk walk + run/walk cycles)
        val warmupSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L) // Warm-up
        ))

        // One instance fills five slots of day 3, so any change to it applies to every round. Each
        // round is 1:00 run + 2:00 walk = 3:00, making 5:00 + 5 × 3:00 = 20:00 in all.
        val runWalkSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.RUN, 1 * 60_000L),      // Run
            WorkoutInterval(Intensity.WALK, 2 * 60_000L)      // Recovery walk
        ))

        // warmupSet comes before the five shared runWalkSet references, so the brisk walk runs
        // once before the rounds.
        val day3 = TrainingDay(
            StepKind.Interval,
            type,
            plan,
            3,
            intervalSets = arrayOf(warmupSet, runWalkSet, runWalkSet, runWalkSet, runWalkSet, runWalkSet)
        )

        // Day 4: Input day (the second flag is set here, not the first)
        val day4 = TrainingDay(StepKind.RestOrWalkTime, type, plan, 4, null, null, false, true).apply {
            // 30 × 60,000 = 1,800,000 ms. The constructor arguments are positional, so reordering
            // TrainingDay's parameters would silently move the flag.
            workoutTimeMillis = 30 * 60_000L
        }

        // Day 5: Workout day
        val day5 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 5,
            text = "https://www.coach-app.example/it-band-routine-app")

        // Day 6: Input day progress distance
        val day6 = TrainingDay(StepKind.Distance, type, plan, 6).apply {
            // Day 6 gets 3000, against 2000 on day 1. progressDistance stores the value in
            // startedAt, so reading startedAt gives 3000.
            progressDistance = 3000L
        }
        // Day 7: Rest day
        val day7 = TrainingDay(StepKind.Rest, type, plan, 7)

        // Array position must agree with each day_number, since the number is passed separately
        // from the slot.
        return arrayOf(day1, day2, day3, day4, day5, day6, day7)
    }

    /**
     * Same layout as week 1, except day 1 has no readOnly flag and day 4 uses
     * StepKind.RestOrRunTime.
     */
    fun buildPlan2(type: PlanType, plan: Int): Array<TrainingDay> {
        // Day 1: Input day
        val day1 = TrainingDay(StepKind.Distance, type, plan, 1).apply {
            // Day 1 rises from week 1's 2000 to 3000. This day is not mandatory, because the
            // helper's readOnly defaults to false.
            progressDistance = 3000L
        }

        // Day 2: Workout day
        val day2 = TrainingDay(StepKind.Url, type, plan, 2,
            text = "https://www.coach-app.example/strength-and-mobility-workout/app")

        // Day 3: 6-round warm-up interval (5:00 brisk walk + run/walk cycles)
        val warmupSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L) // Warm-up
        ))

        // Each round is 1:30 run + 2:00 walk = 3:30. Total: 5:00 + 5 × 3:30 = 22:30.
        val runWalkSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.RUN, 90_000L),      // Run
            WorkoutInterval(Intensity.WALK, 2 * 60_000L)      // Recovery walk
        ))

        // As in week 1, the array holds five references to one runWalkSet. The trailing comma
        // after the last one adds no entry, so the array has six sets.
        val day3 = TrainingDay(
            StepKind.Interval,
            type,
            plan,
            3,
            intervalSets = arrayOf(warmupSet, runWalkSet, runWalkSet, runWalkSet, runWalkSet, runWalkSet,)
        )

        // Day 4: Input day
        val day4 = TrainingDay(StepKind.RestOrRunTime, type, plan, 4).apply {
            // 15 × 60,000 = 900,000 ms.
            workoutTimeMillis = 15 * 60_000L
        }

        // Day 5: Workout day
        val day5 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 5,
            text = "https://www.coach-app.example/it-band-routine-app")

        // Day 6: Input day progress distance
        val day6 = TrainingDay(StepKind.Distance, type, plan, 6).apply {
            // Day 6 gets 4000, one thousand above day 1's 3000, the same gap as week 1's 2000 and
            // 3000.
            progressDistance = 4000L
        }

        // Day 7: Rest day
        val day7 = TrainingDay(StepKind.Rest, type, plan, 7)

        // Array position must agree with each day_number.
        return arrayOf(day1, day2, day3, day4, day5, day6, day7)
    }

    /**
     * Week 3 switches the interval day to jog/run rounds between a warm-up and a two-minute
     * cool-down. Days 1, 4 and 6 keep week 2's values of 3000, 900,000 ms and 4000.
     */
    fun buildPlan3(type: PlanType, plan: Int): Array<TrainingDay> {
        // Day 1: Input day
        val day1 = TrainingDay(StepKind.Distance, type, plan, 1).apply {
            // Day 1 holds 3000 for weeks 2, 3 and 4.
            progressDistance = 3000L

        }

        // Day 2: Workout day
        val day2 = TrainingDay(StepKind.Url, type, plan, 2,
            text = "https://www.coach-app.example/strength-and-mobility-workout/app")

        // Day 3: 5-round interval (5:00 brisk walk, three jog/run cycles, cool-down)
        val warmupSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L) // Warm-up
        ))

        // Each round is 2:00 jog + 0:30 run = 2:30. This set is not the one used for the warm-up
        // or cool-down slots.
        val runWalkSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.JOG_SLOWLY, 2 * 60_000L),      // Lighter jogging
            WorkoutInterval(Intensity.RUN, 30_000L)      // Run
        ))

        // warm-up first, cool-down last
        val intervalSets = Array(5) { runWalkSet }
        // Array(5) { runWalkSet } fills every slot with the same IntervalSet instance. Overwriting
        // slots 0 and 4 leaves three jog/run rounds at indices 1..3. Total: 5:00 + 3 × 2:30 + 2:00
        // = 14:30.
        intervalSets[0] = warmupSet
        // The cool-down is a separate IntervalSet, so slot 4 stops sharing the runWalkSet instance
        // that still fills slots 1 to 3.
        val coolDownSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.COOL_DOWN, 2 * 60_000L)
        ))
        // Index 4 is the last slot only while the array size is 5, so changing the size means
        // moving this index as well.
        intervalSets[4] = coolDownSet

        // Day 3's sets run in this order: warm-up, three jog/run rounds, cool-down. Together that
        // is 870,000 ms.
        val day3 = TrainingDay(
            StepKind.Interval,
            type,
            plan,
            3,
            intervalSets = intervalSets
        )

        // Day 4: Input day
        val day4 = TrainingDay(StepKind.RestOrRunTime, type, plan, 4).apply {
            // 15 × 60,000 = 900,000 ms.
            workoutTimeMillis = 15 * 60_000L

        }

        // Day 5: Workout day
        val day5 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 5,
            text = "https://www.coach-app.example/it-band-routine-app")

        // Day 6: Input day progress distance
        val day6 = TrainingDay(StepKind.Distance, type, plan, 6).apply {
            // Day 6 gets 4000 again, matching week 2's day 6.
            progressDistance = 4000L

        }

        // Day 7: Rest day
        val day7 = TrainingDay(StepKind.Rest, type, plan, 7)

        // Array position must agree with each day_number.
        return arrayOf(day1, day2, day3, day4, day5, day6, day7)
    }

    /**
     * Week 4 uses seven interval slots instead of five, a 20 min timed day and a 5000 distance on
     * day 6, while day 1 stays at 3000.
     */
    fun buildPlan4(type: PlanType, plan: Int): Array<TrainingDay> {
        // Day 1: Input day
        val day1 = TrainingDay(StepKind.Distance, type, plan, 1).apply {
            // Day 1 stays at 3000 for the third week running; it moves to 4000 only in week 5.
            progressDistance = 3000L

        }

        // Day 2: Workout day
        val day2 = TrainingDay(StepKind.Url, type, plan, 2,
            text = "https://www.coach-app.example/strength-and-mobility-workout/app")

        // Day 3: 7-round interval (5:00 brisk walk, five jog/run cycles, cool-down)
        val warmupSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L) // Warm-up
        ))

        // Each round is 1:00 jog + 0:30 run = 1:30.
        val runWalkSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.JOG_SLOWLY, 1 * 60_000L),      // Lighter jogging
            WorkoutInterval(Intensity.RUN, 30_000L)      // Run
        ))

        // warm-up first, cool-down last
        val intervalSets = Array(7) { runWalkSet }
        // Same pattern with seven slots: slot 0 is the warm-up, slot 6 is the cool-down, and five
        // 1:30 jog/run rounds sit between them. Total: 5:00 + 5 × 1:30 + 2:00 = 14:30.
        intervalSets[0] = warmupSet
        // The cool-down is its own instance, so writing slot 6 replaces the last shared runWalkSet
        // reference and leaves indices 1 to 5 as jog/run rounds.
        val coolDownSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.COOL_DOWN, 2 * 60_000L)
        ))
        // Index 6 is the last slot only while the array size is 7.
        intervalSets[6] = coolDownSet

        // Day 3 has the warm-up at index 0, five 1:30 rounds at indices 1 to 5 and the cool-down
        // at index 6, adding up to 870,000 ms, the same total as week 3.
        val day3 = TrainingDay(
            StepKind.Interval,
            type,
            plan,
            3,
            intervalSets = intervalSets
        )

        // Day 4: Input day
        val day4 = TrainingDay(StepKind.RestOrRunTime, type, plan, 4).apply {
            // 20 × 60,000 = 1,200,000 ms.
            workoutTimeMillis = 20 * 60_000L

        }

        // Day 5: Workout day
        val day5 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 5,
            text = "https://www.coach-app.example/it-band-routine-app")

        // Day 6: Input day progress distance
        val day6 = TrainingDay(StepKind.Distance, type, plan, 6).apply {
            // This is the first week where day 6 reaches 5000. Weeks 5 and 7 also use 5000 on day
            // 6, and week 6 uses 6000.
            progressDistance = 5000L

        }

        // Day 7: Rest day
        val day7 = TrainingDay(StepKind.Rest, type, plan, 7)

        // Array position must agree with each day_number.
        return arrayOf(day1, day2, day3, day4, day5, day6, day7)
    }

    /**
     * From this week on, day 2 and day 5 link to different routines.
     */
    fun buildPlan5(type: PlanType, plan: Int): Array<TrainingDay> {
        // Day 1: Input day
        val day1 = TrainingDay(StepKind.Distance, type = type, plan = plan, day_number = 1).apply {
            // Day 1 rises to 4000 and keeps that value in week 6.
            progressDistance = 4000L
        }

        // Day 2: Workout day (linked routine)
        val day2 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 2,
            text = "https://www.coach-app.example/7minute-strength-workout-for-runners-app"
        )

        // Day 3: 6-round warm-up interval (5:00 brisk walk + run/walk cycles)
        val warmupSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L) // Warm-up
        ))
        
        // Each round is 0:20 run + 2:00 walk = 2:20. Total: 5:00 + 5 × 2:20 = 16:40.
        val runWalkSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.RUN, 20_000L),      // Run
            WorkoutInterval(Intensity.WALK, 2 * 60_000L)      // Recovery walk
        ))

        // These named arguments match the helper's parameter names, so the call resolves to the
        // file-private TrainingDay. The day comes to 16:40, which is 1,000,000 ms.
        val day3 = TrainingDay(
            kind = StepKind.Interval,
            type = type,
            plan = plan,
            day_number = 3,
            intervalSets = arrayOf(warmupSet, runWalkSet, runWalkSet, runWalkSet, runWalkSet, runWalkSet)
        )

        // Day 4: Input day
        val day4 = TrainingDay(StepKind.RestOrRunTime, type = type, plan = plan, day_number = 4).apply {
            // 20 × 60,000 = 1,200,000 ms, the same timed target as week 4.
            workoutTimeMillis = 20 * 60_000L
        }

        // Day 5: Workout day (linked routine)
        val day5 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 5,
            text = "https://www.coach-app.example/runners-core-routine/app"
        )

        // Day 6: Input day progress distance
        val day6 = TrainingDay(StepKind.Distance, type = type, plan = plan, day_number = 6).apply {
            // Day 6 stays at 5000, unchanged from week 4.
            progressDistance = 5000L
        }

        // Day 7: Rest day
        val day7 = TrainingDay(StepKind.Rest, type = type, plan = plan, day_number = 7)

        // Array position must agree with each day_number.
        return arrayOf(day1, day2, day3, day4, day5, day6, day7)
    }

    /**
     * Week 6 matches week 5 except for the 30 s run step and a day-6 distance of 6000.
     */
    fun buildPlan6(type: PlanType, plan: Int): Array<TrainingDay> {
        // Day 1: Input day
        val day1 = TrainingDay(StepKind.Distance, type = type, plan = plan, day_number = 1).apply {
            // Day 1 is 4000 for the second week; week 7 drops it to 3000.
            progressDistance = 4000L
        }

        // Day 2: Workout day (linked routine)
        val day2 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 2,
            text = "https://www.coach-app.example/7minute-strength-workout-for-runners-app"
        )

        // Day 3: 6-round warm-up interval (5:00 brisk walk + run/walk cycles)
        val warmupSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L) // Warm-up
        ))

        // Each round is 0:30 run + 2:00 walk = 2:30. Total: 5:00 + 5 × 2:30 = 17:30.
        val runWalkSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.RUN, 30_000L),      // Run
            WorkoutInterval(Intensity.WALK, 2 * 60_000L)      // Recovery walk
        ))

        // Day 3 again has six sets: the warm-up and five references to runWalkSet, giving 300,000
        // + 5 × 150,000 = 1,050,000 ms.
        val day3 = TrainingDay(
            kind = StepKind.Interval,
            type = type,
            plan = plan,
            day_number = 3,
            intervalSets = arrayOf(warmupSet, runWalkSet, runWalkSet, runWalkSet, runWalkSet, runWalkSet)
        )

        // Day 4: Input day
        val day4 = TrainingDay(StepKind.RestOrRunTime, type = type, plan = plan, day_number = 4).apply {
            // The timed target is still 1,200,000 ms; it changes again only in week 7, to
            // 1,800,000 ms.
            workoutTimeMillis = 20 * 60_000L
        }

        // Day 5: Workout day (linked routine)
        val day5 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 5,
            text = "https://www.coach-app.example/runners-core-routine/app"
        )

        // Day 6: Input day progress distance
        val day6 = TrainingDay(StepKind.Distance, type = type, plan = plan, day_number = 6).apply {
            // At 6000, this is the largest distance target in the plan; every other builder sets
            // 5000 or less.
            progressDistance = 6000L
        }

        // Day 7: Rest day
        val day7 = TrainingDay(StepKind.Rest, type = type, plan = plan, day_number = 7)

        // Array position must agree with each day_number.
        return arrayOf(day1, day2, day3, day4, day5, day6, day7)
    }

    /**
     * Week 7 drops the repeated rounds on day 3 for one set holding a brisk walk and then a
     * continuous run. The timed day goes back to 1,800,000 ms, the same value as week 1's.
     */
    fun buildPlan7(type: PlanType, plan: Int): Array<TrainingDay> {
        // Day 1: Input day
        val day1 = TrainingDay(StepKind.Distance, type = type, plan = plan, day_number = 1).apply {
            // Day 1 falls back to 3000 from week 6's 4000.
            progressDistance = 3000L
        }

        // Day 2: Workout day (linked routine)
        val day2 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 2,
            text = "https://www.coach-app.example/7minute-strength-workout-for-runners-app"
        )

        // Day 3: single round (5:00 brisk walk + 15:00 run)
        val runWalkSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L),
            WorkoutInterval(Intensity.RUN, 15 * 60_000L),      // Run
        ))

        // A single set holds both intervals, so this day has no repeated rounds: 5:00 + 15:00 =
        // 20:00.
        val day3 = TrainingDay(
            kind = StepKind.Interval,
            type = type,
            plan = plan,
            day_number = 3,
            intervalSets = arrayOf(runWalkSet)
        )

        // Day 4: Input day
        val day4 = TrainingDay(StepKind.RestOrRunTime, type = type, plan = plan, day_number = 4).apply {
            // 30 × 60,000 = 1,800,000 ms. This week pairs its longest timed input with the single
            // 20:00 interval set.
            workoutTimeMillis = 30 * 60_000L
        }

        // Day 5: Workout day (linked routine)
        val day5 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 5,
            text = "https://www.coach-app.example/runners-core-routine/app"
        )

        // Day 6: Input day progress distance
        val day6 = TrainingDay(StepKind.Distance, type = type, plan = plan, day_number = 6).apply {
            // Day 6 gets 5000, down from week 6's 6000.
            progressDistance = 5000L
        }

        // Day 7: Rest day
        val day7 = TrainingDay(StepKind.Rest, type = type, plan = plan, day_number = 7)

        // Array position must agree with each day_number.
        return arrayOf(day1, day2, day3, day4, day5, day6, day7)

    }

    /**
     * Unlike the other weeks, this one has no day-5 link and no timed input. Days 4 and 6 are rest
     * days, and days 5 and 7 take distance input.
     */
    fun buildPlan8(type: PlanType, plan: Int): Array<TrainingDay> {
        // Day 1: Input day
        val day1 = TrainingDay(StepKind.Distance, type = type, plan = plan, day_number = 1).apply {
            // Day 1 gets 2000, the same as week 1's day 1 and the lowest distance target in the
            // plan.
            progressDistance = 2000L
        }

        // Day 2: Workout day (linked routine)
        val day2 = TrainingDay(
            kind = StepKind.Url,
            type = type,
            plan = plan,
            day_number = 2,
            text = "https://www.coach-app.example/7minute-strength-workout-for-runners-app"
        )

        // Day 3: single round (5:00 brisk walk + 15:00 run)
        val runWalkSet = IntervalSet(arrayOf(
            WorkoutInterval(Intensity.WALK_BRISKLY, 5 * 60_000L),
            WorkoutInterval(Intensity.RUN, 15 * 60_000L),      // Run
        ))

        // Same single 20:00 set as the previous week.
        val day3 = TrainingDay(
            kind = StepKind.Interval,
            type = type,
            plan = plan,
            day_number = 3,
            intervalSets = arrayOf(runWalkSet)
        )

        // Day 4: Rest day
        val day4 = TrainingDay(StepKind.Rest, type = type, plan = plan, day_number = 4)

        // Day 5: Input day
        val day5 = TrainingDay(StepKind.Distance, type = type, plan = plan, day_number = 5).apply {
            // Repeats the day-1 distance of 2000.
            progressDistance = 2000L
        }

        // Day 6: Rest day
        val day6 = TrainingDay(StepKind.Rest, type = type, plan = plan, day_number = 6)

        // Day 7: Input day
        val day7 = TrainingDay(StepKind.Distance, type = type, plan = plan, day_number = 7).apply {
            // Here the last day is a distance day rather than a rest day, so this is the only week
            // whose final entry has StepKind.Distance, with a target of 5000.
            progressDistance = 5000L
        }

        // Array position must agree with each day_number.
        return arrayOf(day1, day2, day3, day4, day5, day6, day7)
    }

    /**
     * Builds eight weeks in order. The week number given to TrainingWeek and the plan argument
     * given to its builder are the same value, so both must change together.
     */
    fun createPlans(type: PlanType): Array<TrainingWeek> {
        // Every builder receives the same type that the week gets, so all days of a week share
        // that PlanType.
        return arrayOf(
            TrainingWeek(type, 1, buildPlan1(type, 1)),
            TrainingWeek(type, 2, buildPlan2(type, 2)),
            TrainingWeek(type, 3, buildPlan3(type, 3)),
            TrainingWeek(type, 4, buildPlan4(type, 4)),
            TrainingWeek(type, 5, buildPlan5(type, 5)),
            TrainingWeek(type, 6, buildPlan6(type, 6)),
            TrainingWeek(type, 7, buildPlan7(type, 7)),
            TrainingWeek(type, 8, buildPlan8(type, 8)),
        )
    }
    }
}

/** This table's names for TrainingDay's parameters: text is the Url day's link, readOnly the mandatory flag. */
private fun TrainingDay(
    kind: StepKind, type: PlanType?, plan: Int, day_number: Int, intervalSets: Array<IntervalSet>? = null,
    text: String? = null, readOnly: Boolean = false,
) = TrainingDay(type = kind, trainingPlanType = type!!, weekNumber = plan, dayNumber = day_number, intervals = intervalSets,
    url = text, mandatory = readOnly)

/** The distance target, in meters. */
private var TrainingDay.progressDistance: Long?
    get() = startedAt
    set(value) { startedAt = value }

/** The duration target, in milliseconds. */
private var TrainingDay.workoutTimeMillis: Long?
    get() = finishedAt
    set(value) { finishedAt = value }
