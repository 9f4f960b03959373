package app.support

import android.content.Context
import com.teltanor.nonetorun.R
import app.util.TimeFormatUtils
import app.util.UnitConverter
import app.config.AppConfig
import app.workout2.PlanType
import app.workout2.StepKind
import app.workout2.TrainingDay
import app.workout2.TrainingPlan
import app.workout2.TrainingPlans
import app.workout2.TrainingWeek
import app.workout.note.PlanNote

// Extracts training text resources for description, label, tip, total time.
abstract class TrainingText {
    /**
     * Every lookup lives in this companion, so callers use it without an instance. Lookups are
     * keyed by plan type, then week number, then day number. Combinations missing from the tables
     * give null or the empty string resource rather than throwing; the only exceptions are the
     * steps that read a field through `!!`.
     */
    companion object formatter {
        /**
         * Searches TrainingPlans.all in list order and returns the first day whose id matches.
         * If two plans held the same id, the earlier plan would win. Returns null when nothing
         * matches, including when the plan list is empty.
         */
        fun findDayById(trainingPlanDayId: String): TrainingDay? {
            for (plan in TrainingPlans.all) {
                val day = plan.findDay(trainingPlanDayId)
                if (day != null) {
                    return day
                }
            }
            return null
        }

        /**
         * Returns null for any day that has no text of its own, for example day 2 of a 5k week.
         * Descriptions are looked up by the week argument, not by day.weekNumber, so the caller
         * must pass the week that contains the day.
         */
        fun getDayDescription(context: Context, day: TrainingDay, week: TrainingWeek) : String? {
            return when (day.trainingPlanType) {
                // NoneToRun has no per-day text, so every day in a week shows the same week
                // description. That description is never null: weeks outside 1..12 give the empty
                // string resource.
                PlanType.NoneToRun -> getWeekDescription(context, week)
                PlanType.RunToRace5k -> {
                    // Each 5k week lists four days. Any other day number, or a week outside 1..8,
                    // yields null.
                    val resId = when(week.number) {
                        1 -> when(day.dayNumber) {
                            1 -> R.string.r2r5k_week_1_day_1_description
                            3 -> R.string.r2r5k_week_1_day_3_description
                            4 -> R.string.r2r5k_week_1_day_4_description
                            6 -> R.string.r2r5k_week_1_day_6_description
                            else -> null
                        }
                        2 -> when(day.dayNumber) {
                            1 -> R.string.r2r5k_week_2_day_1_description
                            3 -> R.string.r2r5k_week_2_day_3_description
                            4 -> R.string.r2r5k_week_2_day_4_description
                            6 -> R.string.r2r5k_week_2_day_6_description
                            else -> null
                        }
                        3 -> when(day.dayNumber) {
                            1 -> R.string.r2r5k_week_3_day_1_description
                            3 -> R.string.r2r5k_week_3_day_3_description
                            4 -> R.string.r2r5k_week_3_day_4_description
                            6 -> R.string.r2r5k_week_3_day_6_description
                            else -> null
                        }
                        4 -> when(day.dayNumber) {
                            1 -> R.string.r2r5k_week_4_day_1_description
                            3 -> R.string.r2r5k_week_4_day_3_description
                            4 -> R.string.r2r5k_week_4_day_4_description
                            6 -> R.string.r2r5k_week_4_day_6_description
                            else -> null
                        }
                        5 -> when(day.dayNumber) {
                            1 -> R.string.r2r5k_week_5_day_1_description
                            3 -> R.string.r2r5k_week_5_day_3_description
                            4 -> R.string.r2r5k_week_5_day_4_description
                            6 -> R.string.r2r5k_week_5_day_6_description
                            else -> null
                        }
                        6 -> when(day.dayNumber) {
                            1 -> R.string.r2r5k_week_6_day_1_description
                            3 -> R.string.r2r5k_week_6_day_3_description
                            4 -> R.string.r2r5k_week_6_day_4_description
                            6 -> R.string.r2r5k_week_6_day_6_description
                            else -> null
                        }
                        7 -> when(day.dayNumber) {
                            1 -> R.string.r2r5k_week_7_day_1_description
                            3 -> R.string.r2r5k_week_7_day_3_description
                            4 -> R.string.r2r5k_week_7_day_4_description
                            6 -> R.string.r2r5k_week_7_day_6_description
                            else -> null
                        }
                        8 -> when(day.dayNumber) {
                            1 -> R.string.r2r5k_week_8_day_1_description
                            3 -> R.string.r2r5k_week_8_day_3_description
                            5 -> R.string.r2r5k_week_8_day_5_description
                            7 -> R.string.r2r5k_week_8_day_7_description
                            else -> null
                        }
                        else -> null
                    }
                    // The id is resolved only when one was found. A missing id stays null instead
                    // of becoming an empty string.
                    resId?.let { StringResource(it).resolve(context) }
                }
                PlanType.RunToRace10k -> {
                    // 10k descriptions cover days 1, 3, 5 and 6 in weeks 1..8. Unlike the 5k
                    // table, day 4 has no description.
                    val resId = when(week.number) {
                        1 -> when(day.dayNumber) {
                            1 -> R.string.r2r10k_week_1_day_1_description
                            3 -> R.string.r2r10k_week_1_day_3_description
                            5 -> R.string.r2r10k_week_1_day_5_description
                            6 -> R.string.r2r10k_week_1_day_6_description
                            else -> null
                        }
                        2 -> when(day.dayNumber) {
                            1 -> R.string.r2r10k_week_2_day_1_description
                            3 -> R.string.r2r10k_week_2_day_3_description
                            5 -> R.string.r2r10k_week_2_day_5_description
                            6 -> R.string.r2r10k_week_2_day_6_description
                            else -> null
                        }
                        3 -> when(day.dayNumber) {
                            1 -> R.string.r2r10k_week_3_day_1_description
                            3 -> R.string.r2r10k_week_3_day_3_description
                            5 -> R.string.r2r10k_week_3_day_5_description
                            6 -> R.string.r2r10k_week_3_day_6_description
                            else -> null
                        }
                        4 -> when(day.dayNumber) {
                            1 -> R.string.r2r10k_week_4_day_1_description
                            3 -> R.string.r2r10k_week_4_day_3_description
                            5 -> R.string.r2r10k_week_4_day_5_description
                            6 -> R.string.r2r10k_week_4_day_6_description
                            else -> null
                        }
                        5 -> when(day.dayNumber) {
                            1 -> R.string.r2r10k_week_5_day_1_description
                            3 -> R.string.r2r10k_week_5_day_3_description
                            5 -> R.string.r2r10k_week_5_day_5_description
                            6 -> R.string.r2r10k_week_5_day_6_description
                            else -> null
                        }
                        6 -> when(day.dayNumber) {
                            1 -> R.string.r2r10k_week_6_day_1_description
                            3 -> R.string.r2r10k_week_6_day_3_description
                            5 -> R.string.r2r10k_week_6_day_5_description
                            6 -> R.string.r2r10k_week_6_day_6_description
                            else -> null
                        }
                        7 -> when(day.dayNumber) {
                            1 -> R.string.r2r10k_week_7_day_1_description
                            3 -> R.string.r2r10k_week_7_day_3_description
                            5 -> R.string.r2r10k_week_7_day_5_description
                            6 -> R.string.r2r10k_week_7_day_6_description
                            else -> null
                        }
                        8 -> when(day.dayNumber) {
                            1 -> R.string.r2r10k_week_8_day_1_description
                            3 -> R.string.r2r10k_week_8_day_3_description
                            5 -> R.string.r2r10k_week_8_day_5_description
                            6 -> R.string.r2r10k_week_8_day_6_description
                            else -> null
                        }
                        else -> null
                    }
                    resId?.let { StringResource(it).resolve(context) }
                }
                PlanType.RunToRaceHalfMarathon -> {
                    // The half-marathon table runs to week 12. It describes days 1, 3, 5 and 6,
                    // except week 12, which lists day 7 in place of day 6.
                    val resId = when(week.number) {
                        1 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_1_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_1_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_1_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_1_day_6_description
                            else -> null
                        }
                        2 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_2_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_2_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_2_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_2_day_6_description
                            else -> null
                        }
                        3 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_3_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_3_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_3_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_3_day_6_description
                            else -> null
                        }
                        4 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_4_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_4_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_4_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_4_day_6_description
                            else -> null
                        }
                        5 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_5_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_5_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_5_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_5_day_6_description
                            else -> null
                        }
                        6 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_6_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_6_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_6_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_6_day_6_description
                            else -> null
                        }
                        7 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_7_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_7_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_7_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_7_day_6_description
                            else -> null
                        }
                        8 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_8_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_8_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_8_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_8_day_6_description
                            else -> null
                        }
                        9 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_9_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_9_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_9_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_9_day_6_description
                            else -> null
                        }
                        10 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_10_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_10_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_10_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_10_day_6_description
                            else -> null
                        }
                        11 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_11_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_11_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_11_day_5_description
                            6 -> R.string.r2rhalf_marathon_week_11_day_6_description
                            else -> null
                        }
                        12 -> when(day.dayNumber) {
                            1 -> R.string.r2rhalf_marathon_week_12_day_1_description
                            3 -> R.string.r2rhalf_marathon_week_12_day_3_description
                            5 -> R.string.r2rhalf_marathon_week_12_day_5_description
                            7 -> R.string.r2rhalf_marathon_week_12_day_7_description
                            else -> null
                        }
                        else -> null
                    }
                    resId?.let { StringResource(it).resolve(context) }
                }
                PlanType.N2RPrep -> {
                    // The prep plan describes days 1, 2, 4 and 7 every week. From week 6, days 3
                    // and 5 are added under the sequence rule below.
                    val resId = when(week.number) {
                        1 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_1_day_1_description
                            2 -> R.string.n2r_prep_week_1_day_2_description
                            4 -> R.string.n2r_prep_week_1_day_4_description
                            7 -> R.string.n2r_prep_week_1_day_7_description
                            else -> null
                        }
                        2 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_2_day_1_description
                            2 -> R.string.n2r_prep_week_2_day_2_description
                            4 -> R.string.n2r_prep_week_2_day_4_description
                            7 -> R.string.n2r_prep_week_2_day_7_description
                            else -> null
                        }
                        3 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_3_day_1_description
                            2 -> R.string.n2r_prep_week_3_day_2_description
                            4 -> R.string.n2r_prep_week_3_day_4_description
                            7 -> R.string.n2r_prep_week_3_day_7_description
                            else -> null
                        }
                        4 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_4_day_1_description
                            2 -> R.string.n2r_prep_week_4_day_2_description
                            4 -> R.string.n2r_prep_week_4_day_4_description
                            7 -> R.string.n2r_prep_week_4_day_7_description
                            else -> null
                        }
                        5 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_5_day_1_description
                            2 -> R.string.n2r_prep_week_5_day_2_description
                            4 -> R.string.n2r_prep_week_5_day_4_description
                            7 -> R.string.n2r_prep_week_5_day_7_description
                            else -> null
                        }
                        6 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_6_day_1_description
                            2 -> R.string.n2r_prep_week_6_day_2_description
                            // Day number alone is not enough here. Only a day 3 entry with
                            // sequence 2 gets a description, and any other sequence for day 3
                            // yields null.
                            3 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_6_day_3_description
                            else null
                            4 -> R.string.n2r_prep_week_6_day_4_description
                            // The same sequence-2 rule applies to day 5. Any other sequence gets
                            // null.
                            5 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_6_day_5_description
                            else null
                            7 -> R.string.n2r_prep_week_6_day_7_description
                            else -> null
                        }
                        7 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_7_day_1_description
                            2 -> R.string.n2r_prep_week_7_day_2_description
                            3 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_7_day_3_description
                            else null
                            4 -> R.string.n2r_prep_week_7_day_4_description
                            5 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_7_day_5_description
                            else null
                            7 -> R.string.n2r_prep_week_7_day_7_description
                            else -> null
                        }
                        8 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_8_day_1_description
                            2 -> R.string.n2r_prep_week_8_day_2_description
                            3 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_8_day_3_description
                            else null
                            4 -> R.string.n2r_prep_week_8_day_4_description
                            5 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_8_day_5_description
                            else null
                            7 -> R.string.n2r_prep_week_8_day_7_description
                            else -> null
                        }
                        else -> null
                    }
                    resId?.let { StringResource(it).resolve(context) }
                }
            }
        }

        /**
         * Always returns a string: unmatched combinations resolve R.string.empty rather than null.
         * includeWeek picks the format that also carries the week number. Url days are routines
         * and get a routine name instead of a step text.
         */
        fun getDayLabel(context: Context, day: TrainingDay, includeWeek: Boolean) : String {
            return when (day.trainingPlanType) {
                PlanType.NoneToRun -> {
                    // Labels take the week from day.weekNumber, not from a week argument.
                    if (day.type != StepKind.Url) {
                        if (includeWeek) {
                            // Format arguments are passed as a list in placeholder order. For
                            // example, week 3, day 2 fills week_x_workout_y with 3 and then 2.
                            StringResource(
                                R.string.week_x_workout_y,
                                arrayListOf(day.weekNumber, day.dayNumber)
                            ).resolve(context)
                        }
                        else {
                            // For NoneToRun the day number is shown as the workout number.
                            StringResource(R.string.workout_x, day.dayNumber).resolve(context)
                        }
                    }
                    else {
                        // NoneToRun routines depend on the week only, never the day. Weeks 1-4
                        // give the strength routine, 5-7 the IT band routine and 8-12 the
                        // seven-minute workout. Any other week gives an empty name.
                        val text = when(day.weekNumber) {
                            1, 2, 3, 4 -> R.string.strength_routine
                            5, 6, 7 -> R.string.it_band_routine
                            8, 9, 10, 11, 12 -> R.string.seven_minute_strength_workout
                            else -> R.string.empty
                        }
                        // The routine name is resolved first and then inserted as the second
                        // format argument.
                        if (includeWeek) {
                            StringResource(R.string.week_x_url_routine,
                                arrayListOf(day.weekNumber, StringResource(text).resolve(context))
                            ).resolve(context)
                        }
                        else {
                            StringResource(text).resolve(context)
                        }
                    }
                }
                PlanType.RunToRace5k -> {
                    if (day.type != StepKind.Url) {
                        // The text depends on the step kind. Kinds not listed get empty text, so
                        // the label still shows the day number with a blank part.
                        val text =
                            when (day.type) {
                            StepKind.Interval -> StringResource(
                                when (day.weekNumber) {
                                    1, 2 -> R.string.intervals
                                    3, 4 -> R.string.fartlek
                                    5, 6 -> R.string.hills
                                    7, 8 -> R.string.tempo
                                    else -> R.string.empty
                                }
                            ).resolve(context)

                            // This kind requires finishedAt to be set. The `!!` throws
                            // NullPointerException when it is null, and the value is shown through
                            // TimeFormatUtils.formatDuration.
                            StepKind.RestOrRunTime -> {
                                StringResource(
                                    R.string.rest_or_run_x,
                                    TimeFormatUtils.formatDuration(day.finishedAt!!)
                                ).resolve(context)
                            }

                            StepKind.Rest -> StringResource(R.string.rest).resolve(context)

                            // Same rule as the rest-or-run step: finishedAt must be non-null or
                            // the `!!` throws.
                            StepKind.RestOrWalkTime -> {
                                StringResource(
                                    R.string.rest_or_walk_x,
                                    TimeFormatUtils.formatDuration(day.finishedAt!!)
                                ).resolve(context)
                            }

                            // startedAt must be non-null for Distance steps, or the `!!` throws.
                            // It goes through UnitConverter.toKilometers and then toString, so no
                            // rounding or locale formatting is applied here.
                            StepKind.Distance -> {
                                StringResource(
                                    R.string.run_x,
                                    StringResource(
                                        R.string.x_km,
                                        UnitConverter.toKilometers(day.startedAt!!)
                                            .toString()
                                    ).resolve(context)
                                ).resolve(context)
                            }

                            else -> StringResource(R.string.empty).resolve(context)
                        }

                        // Example: week 2, day 3 with text "Rest" fills week_x_day_y_z with 2, 3
                        // and "Rest". Without the week, day_x_y gets 3 and "Rest".
                        if (includeWeek) {
                            StringResource(
                                R.string.week_x_day_y_z,
                                arrayListOf(day.weekNumber, day.dayNumber, text)
                            ).resolve(context)
                        } else {
                            StringResource(
                                R.string.day_x_y,
                                arrayListOf(day.dayNumber, text)
                            ).resolve(context)
                        }
                    }
                    else {
                        // 5k routines depend on both week and day. Days 2 and 5 are named in weeks
                        // 1-7, only day 2 in week 8, and every other day gets an empty name.
                        val text = when(day.weekNumber) {
                            1, 2, 3, 4 -> when(day.dayNumber) {
                                2 -> R.string.strength_and_mobility
                                5 -> R.string.it_band_routine
                                else -> R.string.empty
                            }
                            5, 6, 7 -> when(day.dayNumber) {
                                2 -> R.string.seven_minute_strength_workout
                                5 -> R.string.runners_core_routine
                                else -> R.string.empty
                            }
                            8 -> when(day.dayNumber) {
                                2 -> R.string.seven_minute_strength_workout
                                else -> R.string.empty
                            }
                            else -> R.string.empty
                        }
                        if (includeWeek) {
                            StringResource(R.string.week_x_day_y_z,
                                arrayListOf(day.weekNumber, day.dayNumber, StringResource(text).resolve(context))
                            ).resolve(context)
                        }
                        else {
                            StringResource(R.string.day_x_y,
                                arrayListOf(day.dayNumber, StringResource(text).resolve(context))
                            ).resolve(context)
                        }
                    }
                }
                PlanType.RunToRace10k -> {
                    if (day.type != StepKind.Url) {
                        // 10k has no RestOrRunTime or RestOrWalkTime case, so those kinds fall
                        // through to empty text.
                        val text =
                            when (day.type) {
                                // Same two-week interval schedule as the 5k plan.
                                StepKind.Interval -> StringResource(
                                    when (day.weekNumber) {
                                        1, 2 -> R.string.intervals
                                        3, 4 -> R.string.fartlek
                                        5, 6 -> R.string.hills
                                        7, 8 -> R.string.tempo
                                        else -> R.string.empty
                                    }
                                ).resolve(context)

                                StepKind.Rest -> StringResource(R.string.rest).resolve(context)

                                // Distance steps need a non-null startedAt, exactly as in the 5k
                                // branch.
                                StepKind.Distance -> {
                                    StringResource(
                                        R.string.run_x,
                                        StringResource(
                                            R.string.x_km,
                                            UnitConverter.toKilometers(day.startedAt!!)
                                                .toString()
                                        ).resolve(context)
                                    ).resolve(context)
                                }

                                else -> StringResource(R.string.empty).resolve(context)
                            }

                        if (includeWeek) {
                            StringResource(
                                R.string.week_x_day_y_z,
                                arrayListOf(day.weekNumber, day.dayNumber, text)
                            ).resolve(context)
                        } else {
                            StringResource(
                                R.string.day_x_y,
                                arrayListOf(day.dayNumber, text)
                            ).resolve(context)
                        }
                    }
                    else {
                        // Url days 2 and 5 in weeks 1..11 are strength and mobility. Week 12 and
                        // any other day get an empty name.
                        val text = if (day.weekNumber in 1..11) {
                            when(day.dayNumber) {
                                2, 5 -> R.string.strength_and_mobility
                                else -> R.string.empty
                            }
                        } else R.string.empty
                        if (includeWeek) {
                            StringResource(R.string.week_x_day_y_z,
                                arrayListOf(day.weekNumber, day.dayNumber, StringResource(text).resolve(context))
                            ).resolve(context)
                        }
                        else {
                            StringResource(R.string.day_x_y,
                                arrayListOf(day.dayNumber, StringResource(text).resolve(context))
                            ).resolve(context)
                        }
                    }
                }
                PlanType.RunToRaceHalfMarathon -> {
                    if (day.type != StepKind.Url) {
                        val text =
                            when (day.type) {
                                // Half-marathon intervals: fartlek in weeks 1, 2 and 11, hills in
                                // 3-4, short intervals in 5-6, long in 7-8 and mixed in 9-10. Week
                                // 12 gets an empty name.
                                StepKind.Interval -> StringResource(
                                    when (day.weekNumber) {
                                        1, 2, 11 -> R.string.fartlek
                                        3, 4 -> R.string.hills
                                        5, 6 -> R.string.short_intervals
                                        7, 8 -> R.string.long_intervals
                                        9, 10 -> R.string.mixed_intervals
                                        else -> R.string.empty
                                    }
                                ).resolve(context)

                                StepKind.Rest -> StringResource(R.string.rest).resolve(context)

                                // Distance steps need a non-null startedAt, exactly as in the 5k
                                // branch.
                                StepKind.Distance -> {
                                    StringResource(
                                        R.string.run_x,
                                        StringResource(
                                            R.string.x_km,
                                            UnitConverter.toKilometers(day.startedAt!!)
                                                .toString()
                                        ).resolve(context)
                                    ).resolve(context)
                                }

                                // The cross-training duration comes from finishedAt, which must be
                                // non-null for this kind.
                                StepKind.CrossTraining -> {
                                    StringResource(
                                        R.string.cross_training_x,
                                        TimeFormatUtils.formatDuration(day.finishedAt!!)
                                    ).resolve(context)
                                }

                                else -> StringResource(R.string.empty).resolve(context)
                            }

                        if (includeWeek) {
                            StringResource(
                                R.string.week_x_day_y_z,
                                arrayListOf(day.weekNumber, day.dayNumber, text)
                            ).resolve(context)
                        } else {
                            StringResource(
                                R.string.day_x_y,
                                arrayListOf(day.dayNumber, text)
                            ).resolve(context)
                        }
                    }
                    else {
                        // Same rule as the 10k plan: days 2 and 5 in weeks 1..11 are named, and
                        // everything else is empty.
                        val text = if (day.weekNumber in 1..11) {
                            when(day.dayNumber) {
                                2, 5 -> R.string.strength_and_mobility
                                else -> R.string.empty
                            }
                        } else R.string.empty
                        if (includeWeek) {
                            StringResource(R.string.week_x_day_y_z,
                                arrayListOf(day.weekNumber, day.dayNumber, StringResource(text).resolve(context))
                            ).resolve(context)
                        }
                        else {
                            StringResource(R.string.day_x_y,
                                arrayListOf(day.dayNumber, StringResource(text).resolve(context))
                            ).resolve(context)
                        }
                    }
                }
                PlanType.N2RPrep -> {
                    if (day.type != StepKind.Url) {
                        val text =
                            when (day.type) {
                                // Prep intervals use one name regardless of week.
                                StepKind.Interval -> StringResource(R.string.intervals).resolve(
                                    context
                                )

                                StepKind.Rest -> StringResource(R.string.rest).resolve(context)

                                // Walk steps read finishedAt through `!!`, so it must be set for
                                // this kind.
                                StepKind.WalkTime -> {
                                    StringResource(
                                        R.string.walk_x,
                                        TimeFormatUtils.formatDuration(day.finishedAt!!)
                                    ).resolve(context)
                                }

                                // Walk-or-hike steps read finishedAt through `!!`, so it must be
                                // set for this kind.
                                StepKind.WalkOrHikeTime -> {
                                    StringResource(
                                        R.string.walk_or_hike_x,
                                        TimeFormatUtils.formatDuration(day.finishedAt!!)
                                    ).resolve(context)
                                }

                                else -> StringResource(R.string.empty).resolve(context)
                            }

                        if (includeWeek) {
                            StringResource(
                                R.string.week_x_day_y_z,
                                arrayListOf(day.weekNumber, day.dayNumber, text)
                            ).resolve(context)
                        } else {
                            StringResource(
                                R.string.day_x_y,
                                arrayListOf(day.dayNumber, text)
                            ).resolve(context)
                        }
                    } else {
                        // Prep routines are chosen by week: weeks 1-4 give strength and mobility,
                        // and week 5 gives the IT band routine. In weeks 6-8 a Url day with
                        // sequence 2 gives pogo jumps, and any other sequence gives the IT band
                        // routine.
                        val text = when(day.weekNumber) {
                            1, 2, 3, 4 -> R.string.strength_and_mobility
                            5 -> R.string.it_band_routine
                            6, 7, 8 -> if (day.sequence == 2)
                                R.string.pogo_jumps
                            else R.string.it_band_routine
                            else -> R.string.empty
                        }
                        if (includeWeek) {
                            StringResource(R.string.week_x_day_y_z,
                                arrayListOf(day.weekNumber, day.dayNumber, StringResource(text).resolve(context))
                            ).resolve(context)
                        }
                        else {
                            StringResource(R.string.day_x_y,
                                arrayListOf(day.dayNumber, StringResource(text).resolve(context))
                            ).resolve(context)
                        }
                    }
                }
            }
        }

        /**
         * Returns null when the day has no total of its own. As in getDayDescription, the week
         * comes from the week argument rather than day.weekNumber.
         */
        fun getDayTotalTime(context: Context, day: TrainingDay, week: TrainingWeek) : String? {
            return when (day.trainingPlanType) {
                // NoneToRun uses the week total, so every day in a week shows the same value. It
                // is null outside weeks 1..12.
                PlanType.NoneToRun -> getWeekTotalTime(context, week)
                PlanType.RunToRace5k -> {
                    // 5k totals exist only for days 3 and 4 in weeks 1-7 and for day 3 in week 8.
                    // Every other day yields null.
                    val resId = when(week.number) {
                        1 -> when(day.dayNumber) {
                            3 -> R.string.r2r5k_week_1_day_3_total_time
                            4 -> R.string.r2r5k_week_1_day_4_total_time
                            else -> null
                        }
                        2 -> when(day.dayNumber) {
                            3 -> R.string.r2r5k_week_2_day_3_total_time
                            4 -> R.string.r2r5k_week_2_day_4_total_time
                            else -> null
                        }
                        3 -> when(day.dayNumber) {
                            3 -> R.string.r2r5k_week_3_day_3_total_time
                            4 -> R.string.r2r5k_week_3_day_4_total_time
                            else -> null
                        }
                        4 -> when(day.dayNumber) {
                            3 -> R.string.r2r5k_week_4_day_3_total_time
                            4 -> R.string.r2r5k_week_4_day_4_total_time
                            else -> null
                        }
                        5 -> when(day.dayNumber) {
                            3 -> R.string.r2r5k_week_5_day_3_total_time
                            4 -> R.string.r2r5k_week_5_day_4_total_time
                            else -> null
                        }
                        6 -> when(day.dayNumber) {
                            3 -> R.string.r2r5k_week_6_day_3_total_time
                            4 -> R.string.r2r5k_week_6_day_4_total_time
                            else -> null
                        }
                        7 -> when(day.dayNumber) {
                            3 -> R.string.r2r5k_week_7_day_3_total_time
                            4 -> R.string.r2r5k_week_7_day_4_total_time
                            else -> null
                        }
                        8 -> when(day.dayNumber) {
                            3 -> R.string.r2r5k_week_8_day_3_total_time
                            else -> null
                        }
                        else -> null
                    }
                    resId?.let { StringResource(it).resolve(context) }
                }
                PlanType.RunToRace10k -> {
                    // 10k lists a total only for day 3 of each week 1..8.
                    val resId = when(week.number) {
                        1 -> when(day.dayNumber) {
                            3 -> R.string.r2r10k_week_1_day_3_total_time
                            else -> null
                        }
                        2 -> when(day.dayNumber) {
                            3 -> R.string.r2r10k_week_2_day_3_total_time
                            else -> null
                        }
                        3 -> when(day.dayNumber) {
                            3 -> R.string.r2r10k_week_3_day_3_total_time
                            else -> null
                        }
                        4 -> when(day.dayNumber) {
                            3 -> R.string.r2r10k_week_4_day_3_total_time
                            else -> null
                        }
                        5 -> when(day.dayNumber) {
                            3 -> R.string.r2r10k_week_5_day_3_total_time
                            else -> null
                        }
                        6 -> when(day.dayNumber) {
                            3 -> R.string.r2r10k_week_6_day_3_total_time
                            else -> null
                        }
                        7 -> when(day.dayNumber) {
                            3 -> R.string.r2r10k_week_7_day_3_total_time
                            else -> null
                        }
                        8 -> when(day.dayNumber) {
                            3 -> R.string.r2r10k_week_8_day_3_total_time
                            else -> null
                        }
                        else -> null
                    }
                    resId?.let { StringResource(it).resolve(context) }
                }
                PlanType.RunToRaceHalfMarathon -> {
                    // Half-marathon day 3 totals cover weeks 1..11. Week 12 has no entry and
                    // yields null.
                    val resId = when(week.number) {
                        1 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_1_day_3_total_time
                            else -> null
                        }
                        2 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_2_day_3_total_time
                            else -> null
                        }
                        3 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_3_day_3_total_time
                            else -> null
                        }
                        4 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_4_day_3_total_time
                            else -> null
                        }
                        5 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_5_day_3_total_time
                            else -> null
                        }
                        6 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_6_day_3_total_time
                            else -> null
                        }
                        7 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_7_day_3_total_time
                            else -> null
                        }
                        8 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_8_day_3_total_time
                            else -> null
                        }
                        9 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_9_day_3_total_time
                            else -> null
                        }
                        10 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_10_day_3_total_time
                            else -> null
                        }
                        11 -> when(day.dayNumber) {
                            3 -> R.string.r2rhalf_marathon_week_11_day_3_total_time
                            else -> null
                        }
                        else -> null
                    }
                    resId?.let { StringResource(it).resolve(context) }
                }
                PlanType.N2RPrep -> {
                    // Prep totals cover the same days as its descriptions: days 1, 2, 4 and 7
                    // every week. Days 3 and 5 are added in weeks 6-8, but only for sequence 2.
                    val resId = when(week.number) {
                        1 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_1_day_1_total_time
                            2 -> R.string.n2r_prep_week_1_day_2_total_time
                            4 -> R.string.n2r_prep_week_1_day_4_total_time
                            7 -> R.string.n2r_prep_week_1_day_7_total_time
                            else -> null
                        }
                        2 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_2_day_1_total_time
                            2 -> R.string.n2r_prep_week_2_day_2_total_time
                            4 -> R.string.n2r_prep_week_2_day_4_total_time
                            7 -> R.string.n2r_prep_week_2_day_7_total_time
                            else -> null
                        }
                        3 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_3_day_1_total_time
                            2 -> R.string.n2r_prep_week_3_day_2_total_time
                            4 -> R.string.n2r_prep_week_3_day_4_total_time
                            7 -> R.string.n2r_prep_week_3_day_7_total_time
                            else -> null
                        }
                        4 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_4_day_1_total_time
                            2 -> R.string.n2r_prep_week_4_day_2_total_time
                            4 -> R.string.n2r_prep_week_4_day_4_total_time
                            7 -> R.string.n2r_prep_week_4_day_7_total_time
                            else -> null
                        }
                        5 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_5_day_1_total_time
                            2 -> R.string.n2r_prep_week_5_day_2_total_time
                            4 -> R.string.n2r_prep_week_5_day_4_total_time
                            7 -> R.string.n2r_prep_week_5_day_7_total_time
                            else -> null
                        }
                        6 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_6_day_1_total_time
                            2 -> R.string.n2r_prep_week_6_day_2_total_time
                            3 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_6_day_3_total_time
                            else null
                            4 -> R.string.n2r_prep_week_6_day_4_total_time
                            5 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_6_day_5_total_time
                            else null
                            7 -> R.string.n2r_prep_week_6_day_7_total_time
                            else -> null
                        }
                        7 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_7_day_1_total_time
                            2 -> R.string.n2r_prep_week_7_day_2_total_time
                            3 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_7_day_3_total_time
                            else null
                            4 -> R.string.n2r_prep_week_7_day_4_total_time
                            5 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_7_day_5_total_time
                            else null
                            7 -> R.string.n2r_prep_week_7_day_7_total_time
                            else -> null
                        }
                        8 -> when(day.dayNumber) {
                            1 -> R.string.n2r_prep_week_8_day_1_total_time
                            2 -> R.string.n2r_prep_week_8_day_2_total_time
                            3 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_8_day_3_total_time
                            else null
                            4 -> R.string.n2r_prep_week_8_day_4_total_time
                            5 -> if (day.sequence == 2)
                                R.string.n2r_prep_week_8_day_5_total_time
                            else null
                            7 -> R.string.n2r_prep_week_8_day_7_total_time
                            else -> null
                        }
                        else -> null
                    }
                    resId?.let { StringResource(it).resolve(context) }
                }
            }
        }

        /**
         * Never null: a week outside a plan's range resolves R.string.empty. Unlike the day
         * lookups, this resolves through context.getString directly.
         */
        fun getWeekDescription(context: Context, week: TrainingWeek): String {
            // This when has no else branch. Adding a PlanType value therefore fails to compile
            // until it gets a case here and in every other plan-type when in this object.
            val resId = when(week.type) {
                PlanType.NoneToRun -> when(week.number) {
                    1 -> R.string.n2r_week_1_description
                    2 -> R.string.n2r_week_2_description
                    3 -> R.string.n2r_week_3_description
                    4 -> R.string.n2r_week_4_description
                    5 -> R.string.n2r_week_5_description
                    6 -> R.string.n2r_week_6_description
                    7 -> R.string.n2r_week_7_description
                    8 -> R.string.n2r_week_8_description
                    9 -> R.string.n2r_week_9_description
                    10 -> R.string.n2r_week_10_description
                    11 -> R.string.n2r_week_11_description
                    12 -> R.string.n2r_week_12_description
                    else -> R.string.empty
                }
                PlanType.RunToRace5k -> when(week.number) {
                    1 -> R.string.r2r5k_week_1_description
                    2 -> R.string.r2r5k_week_2_description
                    3 -> R.string.r2r5k_week_3_description
                    4 -> R.string.r2r5k_week_4_description
                    5 -> R.string.r2r5k_week_5_description
                    6 -> R.string.r2r5k_week_6_description
                    7 -> R.string.r2r5k_week_7_description
                    8 -> R.string.r2r5k_week_8_description
                    else -> R.string.empty
                }
                PlanType.RunToRace10k -> when(week.number) {
                    1 -> R.string.r2r10k_week_1_description
                    2 -> R.string.r2r10k_week_2_description
                    3 -> R.string.r2r10k_week_3_description
                    4 -> R.string.r2r10k_week_4_description
                    5 -> R.string.r2r10k_week_5_description
                    6 -> R.string.r2r10k_week_6_description
                    7 -> R.string.r2r10k_week_7_description
                    8 -> R.string.r2r10k_week_8_description
                    else -> R.string.empty
                }
                PlanType.RunToRaceHalfMarathon -> when(week.number) {
                    1 -> R.string.r2rhalf_marathon_week_1_description
                    2 -> R.string.r2rhalf_marathon_week_2_description
                    3 -> R.string.r2rhalf_marathon_week_3_description
                    4 -> R.string.r2rhalf_marathon_week_4_description
                    5 -> R.string.r2rhalf_marathon_week_5_description
                    6 -> R.string.r2rhalf_marathon_week_6_description
                    7 -> R.string.r2rhalf_marathon_week_7_description
                    8 -> R.string.r2rhalf_marathon_week_8_description
                    9 -> R.string.r2rhalf_marathon_week_9_description
                    10 -> R.string.r2rhalf_marathon_week_10_description
                    11 -> R.string.r2rhalf_marathon_week_11_description
                    12 -> R.string.r2rhalf_marathon_week_12_description
                    else -> R.string.empty
                }
                PlanType.N2RPrep -> when(week.number) {
                    1 -> R.string.n2r_prep_week_1_description
                    2 -> R.string.n2r_prep_week_2_description
                    3 -> R.string.n2r_prep_week_3_description
                    4 -> R.string.n2r_prep_week_4_description
                    5 -> R.string.n2r_prep_week_5_description
                    6 -> R.string.n2r_prep_week_6_description
                    7 -> R.string.n2r_prep_week_7_description
                    8 -> R.string.n2r_prep_week_8_description
                    else -> R.string.empty
                }
            }
            return context.getString(resId)
        }

        /**
         * Only NoneToRun weeks 1..12 have tips. Every other plan or week returns null, so callers
         * must handle a missing tip.
         */
        fun getWeekTip(context: Context, week: TrainingWeek): String? {
            val resId = when(week.type) {
                PlanType.NoneToRun -> when(week.number) {
                    1 -> R.string.n2r_week_1_tip
                    2 -> R.string.n2r_week_2_tip
                    3 -> R.string.n2r_week_3_tip
                    4 -> R.string.n2r_week_4_tip
                    5 -> R.string.n2r_week_5_tip
                    6 -> R.string.n2r_week_6_tip
                    7 -> R.string.n2r_week_7_tip
                    8 -> R.string.n2r_week_8_tip
                    9 -> R.string.n2r_week_9_tip
                    10 -> R.string.n2r_week_10_tip
                    11 -> R.string.n2r_week_11_tip
                    12 -> R.string.n2r_week_12_tip
                    else -> null
                }
                PlanType.RunToRace5k -> null
                PlanType.RunToRace10k -> null
                PlanType.RunToRaceHalfMarathon -> null
                PlanType.N2RPrep -> null
            }
            // getString runs only when an id was found, so a missing tip stays null.
            return resId?.let { context.getString(it) }
        }

        /**
         * This is the reverse of the tip: NoneToRun has no summary and returns null. Every other
         * plan reuses the week description, which is empty but not null for out-of-range weeks.
         */
        fun getWeekSummary(context: Context, week: TrainingWeek): String? {
            return when(week.type) {
                PlanType.NoneToRun -> null
                PlanType.RunToRace5k -> getWeekDescription(context, week)
                PlanType.RunToRace10k -> getWeekDescription(context, week)
                PlanType.RunToRaceHalfMarathon -> getWeekDescription(context, week)
                PlanType.N2RPrep -> getWeekDescription(context, week)
            }
        }

        /**
         * Only NoneToRun weeks 1..12 have a week total. The other plans return null here; their
         * totals come per day from getDayTotalTime.
         */
        fun getWeekTotalTime(context: Context, week: TrainingWeek): String? {
            val resId = when (week.type) {
                PlanType.NoneToRun -> when (week.number) {
                    1 -> R.string.n2r_week_1_total_time
                    2 -> R.string.n2r_week_2_total_time
                    3 -> R.string.n2r_week_3_total_time
                    4 -> R.string.n2r_week_4_total_time
                    5 -> R.string.n2r_week_5_total_time
                    6 -> R.string.n2r_week_6_total_time
                    7 -> R.string.n2r_week_7_total_time
                    8 -> R.string.n2r_week_8_total_time
                    9 -> R.string.n2r_week_9_total_time
                    10 -> R.string.n2r_week_10_total_time
                    11 -> R.string.n2r_week_11_total_time
                    12 -> R.string.n2r_week_12_total_time
                    else -> null
                }
                PlanType.RunToRace5k -> null
                PlanType.RunToRace10k -> null
                PlanType.RunToRaceHalfMarathon -> null
                PlanType.N2RPrep -> null
            }
            return resId?.let { context.getString(it) }
        }

        /**
         * summary picks the short text for every plan except NoneToRun, which has a single
         * description and ignores the flag.
         */
        fun getPlanDescription(
            context: Context,
            trainingPlan: TrainingPlan,
            summary: Boolean
        ) : String {
            val resId = when(trainingPlan.type) {
                PlanType.NoneToRun -> R.string.n2r_description
                PlanType.RunToRace5k -> if (summary) R.string.r2r5k_description_short
                else R.string.r2r5k_description

                PlanType.RunToRace10k -> if (summary) R.string.r2r10k_description_short
                else R.string.r2r10k_description

                PlanType.RunToRaceHalfMarathon -> if (summary) R.string.r2rhalf_marathon_description_short
                else R.string.r2rhalf_marathon_description

                PlanType.N2RPrep -> if (summary) R.string.n2r_prep_description_short
                else R.string.n2r_prep_description
            }
            return StringResource(resId).resolve(context)
        }

        fun getPlanTitle(
            context: Context,
            trainingPlan: TrainingPlan,
        ) : String {
            val resId = when(trainingPlan.type) {
                PlanType.NoneToRun -> R.string.title_none_to_run
                PlanType.RunToRace5k -> R.string.title_run_to_race_5k
                PlanType.RunToRace10k -> R.string.title_run_to_race_10k
                PlanType.RunToRaceHalfMarathon -> R.string.title_run_to_race_half_marathon
                PlanType.N2RPrep -> R.string.title_n2r_prep
            }
            return StringResource(resId).resolve(context)
        }

        /**
         * Reads the current plan from AppConfig.instance.appState on each call, so the text
         * follows whichever plan is current at that moment.
         */
        fun describeCurrentPlan(context: Context, summary: Boolean) : String {
            val currentPlan = AppConfig.instance.appState.currentPlan
            return getPlanDescription(context, currentPlan, summary)
        }

        /**
         * Like describeCurrentPlan, this reads the current plan afresh on every call.
         */
        fun getCurrentPlanTitle(context: Context) : String {
            val currentPlan = AppConfig.instance.appState.currentPlan
            return getPlanTitle(context, currentPlan)
        }

        /**
         * Maps each PlanNote to a raw audio resource. The when has no else branch, so a new
         * PlanNote value must get an entry here or the build fails.
         */
        fun soundResourceFor(sound: PlanNote): Int {
            return when (sound) {
                PlanNote.WelcomeToNoneToRun -> R.raw.mark_welcome_to_none_to_run
                PlanNote.GetReady -> R.raw.mark_get_ready
                PlanNote.BeginWith5MinutesOfBriskWalking -> R.raw.mark_begin_with_5_minutes_of_brisk_walking
                PlanNote.RunSlowlyFor30Seconds -> R.raw.mark_run_slowly_for_30_seconds
                PlanNote.RunSlowlyFor1Minute -> R.raw.mark_run_slowly_for_1_minute
                PlanNote.RunSlowlyFor1Minute30Seconds -> R.raw.mark_run_slowly_for_1_minute_30_seconds
                PlanNote.RunSlowlyFor2Minutes -> R.raw.mark_run_slowly_for_2_minutes
                PlanNote.RunSlowlyFor5Minutes -> R.raw.mark_run_slowly_for_5_minutes
                PlanNote.RunSlowlyFor20Minutes -> R.raw.mark_run_slowly_for_20_minutes
                PlanNote.RunSlowlyFor22Minutes -> R.raw.mark_run_slowly_for_22_minutes
                PlanNote.RunSlowlyFor25Minutes -> R.raw.mark_run_slowly_for_25_minutes
                PlanNote.FiveSecondsRemaining -> R.raw.mark_5_seconds_remaining
                PlanNote.FiveMinutesToGo -> R.raw.mark_five_minutes_to_go
                PlanNote.TwoMinutesToGo -> R.raw.mark_two_minutes_to_go
                PlanNote.OneMinuteToGo -> R.raw.mark_one_minute_to_go
                PlanNote.SlowDownAndWalkFor30Seconds -> R.raw.mark_slow_down_and_walk_for_30_seconds
                PlanNote.SlowDownAndWalkFor1Minute -> R.raw.mark_slow_down_and_walk_for_1_minute
                PlanNote.SlowDownAndWalkFor2Minutes -> R.raw.mark_slow_down_and_walk_for_2_minutes
                PlanNote.ThisIsYourLastRunInterval -> R.raw.mark_this_is_your_last_run_interval
                PlanNote.N2RWeek2Day1RunPumpUp -> R.raw.mark_n2r_week_2_day_1_run_pump_up
                PlanNote.N2RWeek10Day1RunPumpUp -> R.raw.mark_n2r_week_10_day_1_run_pump_up
                PlanNote.NiceRun -> R.raw.mark_nice_run
                PlanNote.AwesomeJob -> R.raw.mark_awesome_job
                PlanNote.GreatRun -> R.raw.mark_great_run
                PlanNote.GreatJob -> R.raw.mark_great_job
                PlanNote.CrushedIt -> R.raw.mark_crushed_it
                PlanNote.HalfwayThere -> R.raw.mark_halfway_there
                PlanNote.Week1 -> R.raw.mark_week_1
                PlanNote.Week2 -> R.raw.mark_week_2
                PlanNote.Week3 -> R.raw.mark_week_3
                PlanNote.Week4 -> R.raw.mark_week_4
                PlanNote.Week5 -> R.raw.mark_week_5
                PlanNote.Week6 -> R.raw.mark_week_6
                PlanNote.Week7 -> R.raw.mark_week_7
                PlanNote.Week8 -> R.raw.mark_week_8
                PlanNote.Week9 -> R.raw.mark_week_9
                PlanNote.Week10 -> R.raw.mark_week_10
                PlanNote.Week11 -> R.raw.mark_week_11
                PlanNote.Week12 -> R.raw.mark_week_12
                PlanNote.Workout1 -> R.raw.mark_workout_1
                PlanNote.Workout2 -> R.raw.mark_workout_2
                PlanNote.Workout3 -> R.raw.mark_workout_3
                PlanNote.WorkoutHalfwayComplete -> R.raw.mark_workout_halfway_complete
                PlanNote.WorkoutComplete -> R.raw.mark_workout_complete
                PlanNote.WorkoutEnded -> R.raw.mark_workout_ended
                PlanNote.WorkoutPaused -> R.raw.mark_workout_paused
                PlanNote.WorkoutResumed -> R.raw.mark_workout_resumed
                PlanNote.N2RLongCongrats -> R.raw.mark_n2r_long_congrats
            }
        }
    }
}
