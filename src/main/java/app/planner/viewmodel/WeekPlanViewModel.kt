/*
 * Serves the week plan screen with workout records observed from the repository, label resources
 * and text from the shared training formatter, and writes completion changes back. A record
 * belongs to a day when its trainingPlanDayId equals that day's buildId. Every check and write
 * reads records.value, so these see no records until the LiveData is observed and has emitted.
 * Writes run in new IO coroutine scopes that are not tied to the ViewModel. Marking a week
 * complete creates records, while resetting a day, a week or a whole plan marks records incomplete
 * through the application's user repository.
 */
package app.planner.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.config.AppConfig
import app.data.LogbookWorkoutRepository
import app.support.LogbookWorkouts
import app.support.StringResource
import app.support.SupportUtils
import app.support.TrainingText
import app.workout2.PlanType
import app.workout2.StepKind
import app.workout2.TrainingDay
import app.workout2.TrainingPlan
import app.workout2.TrainingWeek
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel that tracks completion state and helpers for the week plan page.
 */
class WeekPlanViewModel(repository: LogbookWorkoutRepository) : ViewModel() {
    /**
     * Collected from the repository flow only while observed; until the first emission the value
     * is null, and the helpers below treat null as no records.
     */
    val records = repository.workoutsFlow.asLiveData()

    private val mutableCompleteLabel =
        MutableLiveData<StringResource>().apply { value = StringResource(R.string.mark_week_as_complete) }
    fun completeLabel(): LiveData<StringResource> = mutableCompleteLabel

    private val mutableRepeatLabel =
        MutableLiveData<StringResource>().apply { value = StringResource(R.string.repeat_week) }
    fun repeatLabel(): LiveData<StringResource> = mutableRepeatLabel

    private val mutableLockedLabel =
        MutableLiveData<StringResource>().apply { value = StringResource(R.string.locked) }
    fun lockedLabel(): LiveData<StringResource> = mutableLockedLabel

    fun startButtonLabel(isOutdoor: Boolean) =
        StringResource(if (isOutdoor) R.string.start_outdoor_run else R.string.start_indoor_run)

    /**
     * Returns null rather than an empty list while records are unloaded, which is why callers
     * apply orEmpty.
     */
    fun recordsForDay(day: TrainingDay) =
        records.value?.filter { it.trainingPlanDayId == day.buildId() }

    fun getDayTotalTime(context: Context, day: TrainingDay, week: TrainingWeek): String? =
        TrainingText.formatter.getDayTotalTime(context, day, week)
    fun getDayDescription(context: Context, day: TrainingDay, week: TrainingWeek): String? =
        TrainingText.formatter.getDayDescription(context, day, week)

    val currentPlan: TrainingPlan
        get() = AppConfig.getInstance().settings.currentPlan

    fun getWeekTip(context: Context, week: TrainingWeek): String? {
        return TrainingText.formatter.getWeekTip(context, week)
    }

    fun getWeekSubtitle(context: Context, week: TrainingWeek): String? {
        return TrainingText.formatter.getWeekSummary(context, week)
    }

    fun getWeekDescription(context: Context, week: TrainingWeek): String {
        return TrainingText.formatter.getWeekDescription(context, week)
    }

    fun getWeekTotalTime(context: Context, week: TrainingWeek): String? {
        return TrainingText.formatter.getWeekTotalTime(context, week)
    }

    /**
     * True only when every day id of the week appears among completed records, and completed
     * records from other weeks do not affect it. Unloaded records give false. A week with no days
     * gives true once records load, because containsAll of an empty list holds.
     */
    fun isWeekComplete(week: TrainingWeek): Boolean {
        return records.value?.let { list ->
            list.filter { it.isComplete }.map { it.trainingPlanDayId }
                .containsAll(
                    week.days.map { it.buildId() }
                )
        } ?: false
    }

    /**
     * Days for which findExistingWorkout finds a record in the loaded list are skipped. Url days
     * get a URL workout and every other kind gets a default workout.
     */
    fun markWeekComplete(week: TrainingWeek) {
        CoroutineScope(Dispatchers.IO).launch {
            week.days.forEach {
                val existingRecord = LogbookWorkouts.helper.findExistingWorkout(records.value, it)
                if (existingRecord == null) {
                    if (it.type == StepKind.Url) {
                        LogbookWorkouts.helper.createUrlWorkout(it)
                    } else {
                        LogbookWorkouts.helper.createDefaultWorkout(it)
                    }
                }
            }
        }
    }

    fun openPdf(context: Context) {
        SupportUtils.helper.openUrl(context, currentPlan.pdfUrl())
    }

    fun markDayIncomplete(day: TrainingDay) {
        CoroutineScope(Dispatchers.IO).launch {
            // Only completed records for the day are marked incomplete. When there are none, the
            // repository is not called.
            recordsForDay(day).orEmpty().filter { it.isComplete }.takeIf { it.isNotEmpty() }
                ?.let {
                    NoneToRunApplication.instance.userRepository.markIncomplete(it)
                }
        }
    }

    /**
     * The reset is handed entirely to the user repository by plan type, and no loaded records are
     * read.
     */
    fun resetPlan(type: PlanType) {
        CoroutineScope(Dispatchers.IO).launch {
            NoneToRunApplication.instance.userRepository.markIncompleteByPlanType(type)
        }
    }

    /**
     * Gathers the records of all days in the week and marks only the completed ones incomplete in
     * a single call. Nothing is sent when none are complete or records are unloaded.
     */
    fun repeatWeek(week: TrainingWeek) {
        CoroutineScope(Dispatchers.IO).launch {
            buildList {
                week.days.forEach {
                    addAll(recordsForDay(it).orEmpty())
                }
            }
                .filter { it.isComplete }.takeIf { it.isNotEmpty() }
                ?.let {
                    NoneToRunApplication.instance.userRepository.markIncomplete(it)
                }
        }
    }
}
