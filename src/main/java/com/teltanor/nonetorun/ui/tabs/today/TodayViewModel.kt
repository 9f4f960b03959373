package com.teltanor.nonetorun.ui.tabs.today

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.config.AppConfig
import app.config.RemoteConfig
import app.data.LogbookWorkout
import app.support.LogbookWorkouts
import app.support.StringResource
import app.support.TrainingText
import app.workout2.TrainingDay
import app.workout2.TrainingPlan
import billing.subscription.SubscriptionManager
import challenges.Challenge
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map

/**
 * The Today tab's data: the logbook's runs (newest first), the current plan and its next undone
 * day, the challenge from remote config, and whether the person has paid. The launch intent
 * carries no request for this tab, so no single event is sent.
 */
class TodayViewModel(application: Application, intent: Intent) : AndroidViewModel(application) {
    private val settings = AppConfig.getInstance().settings
    private val runsFlow = NoneToRunApplication.instance.logbookRepository.workoutsFlow
    private val loadingState = MutableStateFlow(LoadingState.LOADING)

    val loading: StateFlow<LoadingState> = loadingState
    val todayUiSingleEvent: Flow<TodayUiSingleEvent> = emptyFlow()
    val runs: LiveData<List<LogbookWorkout>> = runsFlow.asLiveData()

    /** The slots: the upgrade card while unpaid, and the last run. */
    val todayUiModelsFlow: Flow<List<TodayUiModel>> =
        runsFlow.map { list ->
            loadingState.value = LoadingState.IDLE
            listOfNotNull(
                TodayUiModel.PaywallItem.takeIf { !isPremium },
                list.firstOrNull()?.let { TodayUiModel.LastRunItem(TodayUiModel.DayUiModel(it, distanceUnit)) },
            )
        }

    /** Shown while running, or before it starts until the person hides it. */
    val challenge: LiveData<Challenge?> =
        settings.hiddenChallenges.map {
            RemoteConfig.instance.challenge.takeIf { c -> c.isActive() || c.isAvailable() && !settings.isHiddenChallenge(c.id()) }
        }

    val isPremium: Boolean
        get() = SubscriptionManager.getInstance().getSubscriptionStatus().value == true

    val distanceUnit: String
        get() = settings.distanceUnit.value ?: settings.defaultUnit

    val trainingPlan: TrainingPlan
        get() = settings.currentPlan

    /** The completed entries of the current plan. */
    val planRuns: List<LogbookWorkout>?
        get() = runs.value?.filter { it.isComplete && it.trainingPlanType == trainingPlan.type }

    /** The plan's first day with no completed entry. */
    val upNextDay: TrainingDay?
        get() = trainingPlan.weeks.flatMap { it.days.asList() }
            .firstOrNull { LogbookWorkouts.findExistingWorkout(runs.value, it) == null }

    private val justRunText = MutableLiveData(StringResource(R.string.just_run))

    fun justRunButtonText(): LiveData<StringResource> = justRunText

    fun upNextTitle(context: Context, day: TrainingDay): String = TrainingText.getDayLabel(context, day, true)

    fun upNextSubtitle(context: Context, day: TrainingDay): String =
        trainingPlan.findWeekByDay(day.buildId())?.let { TrainingText.getDayDescription(context, day, it) } ?: ""

    fun completedRunCount(planRuns: List<LogbookWorkout>): Int =
        planRuns.filter { it.isStructured }.distinctBy { it.trainingPlanDayId }.size

    /** The plan's workout days done, as a fraction of all of them. */
    fun planProgress(planRuns: List<LogbookWorkout>): Float =
        (completedRunCount(planRuns).toFloat() / trainingPlan.countWorkouts().coerceAtLeast(1)).coerceAtMost(1f)
}
