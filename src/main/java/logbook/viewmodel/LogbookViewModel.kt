/*
 * Supplies the logbook screen with workout and achievement data and with progress through the
 * current training plan. The constructor turns the two repository streams into observable fields.
 * The lookup methods read those fields through e() and fall back to null or a default when e()
 * gives null. Every plan question goes through getCurrentPlan, which asks AppConfig's plan manager
 * on each call, so a plan change takes effect on the next call without any state kept here.
 */
package logbook.viewmodel

import android.content.Context
import androidx.lifecycle.a1_2
import androidx.lifecycle.c0_2
import androidx.lifecycle.h0_2
import androidx.lifecycle.l_2
import app.config.AppConfig
import app.data.Achievement
import app.data.AchievementRepository
import app.data.LogbookWorkout
import app.data.LogbookWorkoutRepository
import app.support.AchievementText
import app.support.StringResource
import app.support.TrainingText
import app.workout.model.AchievementType
import app.workout2.PlanType
import app.workout2.StepKind
import app.workout2.TrainingDay
import app.workout2.TrainingPlan
import app.workout2.TrainingWeek
import com.teltanor.nonetorun.R
import t2.h_2

class LogbookViewModel(
        logbookWorkoutRepository: LogbookWorkoutRepository,
        achievementRepository: AchievementRepository
) : a1_2() {
    private val workouts = l_2.b(logbookWorkoutRepository.getWorkoutsFlow(), null, 0L, 3, null)
    private val achievements = l_2.b(achievementRepository.getAchievements(), null, 0L, 3, null)

    fun getWorkouts(): c0_2<List<LogbookWorkout>> {
        return workouts
    }

    /**
     * Gives the first achievement of the given type, or null when none matches or e() gives null.
     */
    fun findAchievement(type: AchievementType): Achievement? {
        return achievements.e()?.find {
            it.type == type
        }
    }

    /**
     * The twelve distance-run types share one value from h_2.m, and all other types get another.
     */
    fun getTargetDistance(type: AchievementType): Float {
        return when (type) {
            AchievementType.Run10k,
            AchievementType.Run10mi,
            AchievementType.Run25km,
            AchievementType.Run25mi,
            AchievementType.Run50km,
            AchievementType.Run50mi,
            AchievementType.Run100km,
            AchievementType.Run100mi,
            AchievementType.Run250km,
            AchievementType.Run250mi,
            AchievementType.Run500km,
            AchievementType.Run500mi -> {
                h_2.m(28)
            }

            else -> {
                h_2.m(0)
            }
        }
    }

    fun getAchievementLabel(type: AchievementType, context: Context): String {
        val stringId = AchievementText.getTitleRes(type)

        return context.getString(stringId)
    }

    fun findCurrentWorkout(): LogbookWorkout? {
        // The first freeform workout that is not yet complete counts as current.
        return workouts.e()?.firstOrNull {
            !it.isComplete && it.isFreeform
        }
    }

    /**
     * Walks weeks and days in plan order and returns the first day whose buildId matches no
     * completed workout of this plan type; the return inside forEach exits the whole function. For
     * example, with days A, B and C and completed workouts for A and C, B is returned. The result
     * is null when every day matches, and the plan's first day when e() gives null.
     */
    fun findNextUncompletedDay(): TrainingDay? {
        workouts.e()?.let {
            val days = it.filter { workout ->
                workout.trainingPlanType == getCurrentPlan().type
                        && workout.isComplete
                        && workout.trainingPlanDayId != null
            }
            getCurrentPlan().weeks.forEach { week ->
                week.days.forEach { day ->
                    val match = days.find { workout ->
                        workout.trainingPlanDayId == day.buildId
                    }

                    if (match == null) {
                        return day
                    }
                }
            }

            return null
        }

        return getCurrentPlan().firstDay()
    }

    fun getAchievements(): c0_2<List<Achievement>> {
        return achievements
    }

    // Without loaded achievements every achievement type is listed
    fun getFormattedAchievements(preferredUnit: String): List<Any> {
        // Each filtered workout calls getCurrentPlan again, so every comparison uses the plan that
        // is current at that moment.
        return achievements.e()?.let { achievements ->
            AchievementText.formatAchievements(achievements, preferredUnit)
        } ?: AchievementType.entries
    }

    fun getCompletedWorkoutsForPlan(): List<LogbookWorkout>? {
        return workouts.e()?.filter {
            it.trainingPlanType == getCurrentPlan().type
                    && it.isComplete
        }
    }

    /**
     * title is written only in the init block below, and titleLiveData hands out the same object
     * typed as c0_2.
     */
    private val title = h0_2<StringResource>()
    private val titleLiveData: c0_2<StringResource> = title

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the title declaration; moved above it, title would still be unassigned.
     */
    init {
        title.o(
                StringResource(R.string.run)
        )
    }

    fun getTitleLiveData(): c0_2<StringResource> {
        return titleLiveData
    }

    fun getCurrentPlan(): TrainingPlan {
        return AppConfig.getInstance().getPlanManager().getCurrentPlan()
    }

    fun getDayDescription(
            context: Context,
            day: TrainingDay,
            week: TrainingWeek
    ): String {
        // Day two of the N2RPrep plan gets its own day description and URL steps get a fixed text,
        // while every other day is described by its whole week. R.string.empty is resolved when
        // the formatter or the week lookup gives null.
        if (day.trainingPlanType == PlanType.N2RPrep && day.sequence == 2) {
            return TrainingText.formatter.describeDay(context, day, week)
                    ?: StringResource(R.string.empty).resolve(context)
        }

        if (day.type == StepKind.Url) {
            return StringResource(R.string.n2r_url_workout_description).resolve(context)
        }

        return getCurrentPlan().findWeekByDay(day.buildId)?.let {
            TrainingText.formatter.describeWeek(context, it)
        } ?: StringResource(R.string.empty).resolve(context)
    }

    fun getWeekLabel(context: Context, day: TrainingDay): String {
        val week = getCurrentPlan().findWeekByDay(day.buildId)
        return week?.let {
            // This when has no else branch, so each new PlanType needs a branch here; a day found
            // in none of the plan's weeks gets R.string.empty.
            when (getCurrentPlan().type) {
                PlanType.NoneToRun -> {
                    StringResource(R.string.none_to_run_week_x, listOf(it.number)).resolve(context)
                }

                PlanType.RunToRace5k -> {
                    StringResource(R.string.run_to_race_5k_week_x, listOf(it.number)).resolve(context)
                }

                PlanType.RunToRace10k -> {
                    StringResource(R.string.run_to_race_10k_week_x, listOf(it.number)).resolve(context)
                }

                PlanType.RunToRaceHalfMarathon -> {
                    StringResource(R.string.run_to_race_half_marathon_week_x, listOf(it.number)).resolve(
                            context
                    )
                }

                PlanType.N2RPrep -> {
                    StringResource(R.string.n2r_prep_week_x, listOf(it.number)).resolve(context)
                }
            }
        } ?: StringResource(R.string.empty).resolve(context)
    }

    fun getWeekForDay(day: TrainingDay): TrainingWeek? {
        return getCurrentPlan().findWeekByDay(day.buildId)
    }

    /**
     * Only distinct plan day ids among complete structured workouts are counted, so a repeated day
     * counts once. For example, completions of days 1, 1 and 2 in a plan of 20 workouts give 2 /
     * 20 = 0.1.
     */
    fun getCompletionRate(completedWorkouts: List<LogbookWorkout>): Float {
        val totalWorkouts = getCurrentPlan().countWorkouts()
        val completedStructuredWorkouts = completedWorkouts.filter { workout ->
            workout.isComplete && workout.isStructured
        }
        val uniqueWorkouts = completedStructuredWorkouts
            .map { it.trainingPlanDayId }
            .toSet()

        return uniqueWorkouts.size / totalWorkouts.toFloat()
    }

    /**
     * Unlike getCompletionRate, this count includes every repeat of the same day.
     */
    fun countCompletedWorkouts(completedWorkouts: List<LogbookWorkout>): Int {
        return completedWorkouts.filter { workout ->
            workout.isComplete && workout.isStructured
        }.size
    }
}
