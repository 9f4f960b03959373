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
     * Holds null until the flow first emits while observed, so the helpers below treat the records
     * as unknown until then.
     */
    val records = repository.workoutsFlow.asLiveData()

    /**
     * Starts with a value so observers get a label as soon as they subscribe.
     */
    private val mutableCompleteLabel =
        MutableLiveData<StringResource>().apply { value = StringResource(R.string.mark_week_as_complete) }
    val completeLabel: LiveData<StringResource> = mutableCompleteLabel

    private val mutableRepeatLabel =
        MutableLiveData<StringResource>().apply { value = StringResource(R.string.repeat_week) }
    val repeatLabel: LiveData<StringResource> = mutableRepeatLabel

    private val mutableLockedLabel =
        MutableLiveData<StringResource>().apply { value = StringResource(R.string.locked) }
    val lockedLabel: LiveData<StringResource> = mutableLockedLabel

    /**
     * Returns null, not an empty list, while records have not loaded. Matches on the id built from
     * the day.
     */
    fun recordsForDay(day: TrainingDay) =
        records.value?.filter { it.trainingPlanDayId == day.buildId() }

    fun getDayLabel(context: Context, day: TrainingDay, week: TrainingWeek): String =
        TrainingText.formatter.dayLabel(context, day, week)
    fun getDayDescription(context: Context, day: TrainingDay, week: TrainingWeek): String =
        TrainingText.formatter.dayDescription(context, day, week)

    fun getSettings(): TrainingPlan {
        return AppConfig.instance().config().trainingPlan()
    }

    fun getWeekTitle(context: Context, week: TrainingWeek): String {
        return TrainingText.formatter.weekTitle(context, week)
    }

    fun getWeekSubtitle(context: Context, week: TrainingWeek): String {
        return TrainingText.formatter.weekSubtitle(context, week)
    }

    fun getWeekDescription(context: Context, week: TrainingWeek): String {
        return TrainingText.formatter.weekDescription(context, week)
    }

    fun getWeekFooter(context: Context, week: TrainingWeek): String {
        return TrainingText.formatter.weekFooter(context, week)
    }

    /**
     * Only completed records count. Returns false while records are unloaded, and true for a week
     * with no days once they load.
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
     * Reads the current records snapshot for each day, so records still loading on the flow are
     * not seen here.
     */
    fun markWeekComplete(week: TrainingWeek) {
        CoroutineScope(Dispatchers.IO).launch {
            week.days.forEach {
                val existingRecord = LogbookWorkouts.helper.findExistingWorkout(records.value, it)
                // Days that already have a record are left unchanged. Only missing days get a new
                // one.
                if (existingRecord == null) {
                    // URL-type days need their own workout kind. Every other kind gets the default
                    // workout.
                    if (it.type == StepKind.Url) {
                        LogbookWorkouts.helper.createUrlWorkout(it)
                    } else {
                        LogbookWorkouts.helper.createDefaultWorkout(it)
                    }
                }
            }
        }
    }

    fun showReminder(context: Context) {
        SupportUtils.helper.openPdf(context, getSettings().pdfUrl())
    }

    fun updateDayActive(day: TrainingDay) {
        CoroutineScope(Dispatchers.IO).launch {
            // Only completed records for the day are deleted. When there are none, the repository
            // is not called.
            recordsForDay(day).orEmpty().filter { it.isComplete }.takeIf { it.isNotEmpty() }
                ?.let {
                    NoneToRunApplication.instance().userRepository.deleteByIds(it)
                }
        }
    }

    fun deleteRecordType(type: PlanType) {
        CoroutineScope(Dispatchers.IO).launch {
            NoneToRunApplication.instance().userRepository.deleteByTrainingPlanType(type)
        }
    }

    fun repeatWeek(week: TrainingWeek) {
        CoroutineScope(Dispatchers.IO).launch {
            // Gathers every day's records so the completed ones are removed in one delete call.
            buildList {
                week.days.forEach {
                    addAll(recordsForDay(it).orEmpty())
                }
            }
                .filter { it.isComplete }.takeIf { it.isNotEmpty() }
                ?.let {
                    NoneToRunApplication.instance().userRepository.deleteByIds(it)
                }
        }
    }
}
