/*
 * Builds or reuses a BaseWorkoutViewModel and renders it with Compose in two stages. onCreate
 * takes the holder's active workout if there is one. Otherwise createViewModel chooses a factory
 * and session from the intent extras, and the new model is registered as active and its countdown
 * is started. Pause, start and completion are observed as LiveData to post app events or to finish
 * the activity. The countdown content shows until the model has started, then showRunView swaps in
 * the run content once. All the composables read the model's LiveData through observeAsState.
 */
package com.teltanor.nonetorun.ui.activities.run

import android.app.KeyguardManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Stop
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.config.AppConfig
import app.support.StringResource
import app.ui.compose.runComposable
import app.util.WindowUtils
import app.workout.ActiveRunViewModelFactory
import app.workout.BaseWorkoutViewModel
import app.workout.DistanceWorkoutViewModelFactory
import app.workout.FinishedRunViewModelFactory
import app.workout.IntervalViewModelFactory
import app.workout.IntervalWorkoutViewModel
import app.workout.RunActivitySingletons
import app.workout.WorkoutViewModelFactory
import app.workout.model.GoalWorkout
import app.workout.model.IntervalWorkout
import app.workout.model.PlannedWorkout
import app.workout.model.TrainingPlanWorkout
import app.workout.model.WorkoutSession
import app.workout2.StepKind
import com.teltanor.nonetorun.core.events.AppEventType
import com.teltanor.nonetorun.core.events.Event as AppEvent
import state.WorkoutStateHolder
import theme.AppTheme
import tracking.DistanceTracker
import tracking.StepCounter

/**
 * The run screen: picks the workout from the intent (a plan day by its kind, Just Run in
 * intervals, or the open run), counts down, then shows the run with pause, resume, stop and, for
 * interval workouts, next and previous. Opened again while a workout is active, it shows that one.
 */
class RunActivity : ComponentActivity() {

    lateinit var viewModel: BaseWorkoutViewModel
    /**
     * Makes showRunView set the run content at most once per activity instance, however often it
     * is called.
     */
    private var runViewShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.applyLockScreenFlags(this, true, true, false, true)
        val holder = WorkoutStateHolder.getInstance()
        // A workout still running from an earlier instance is picked up here, so reopening the
        // screen creates no second session and does not restart the countdown.
        val active = holder.getActiveWorkout() as? BaseWorkoutViewModel
        viewModel = active ?: createViewModel()
        // Registered for both new and reused models. Every value that paused delivers, including
        // its current value when the observer becomes active, posts ActiveWorkoutChanged.
        viewModel.paused.observe(this, FunctionObserver {
            AppConfig.getInstance().post(AppEvent(AppEventType.ActiveWorkoutChanged, null, false))
        })
        viewModel.completed.observe(this, FunctionObserver { if (it == true) finish() })
        // Only a model created in this call is stored as active, gets the started observer and has
        // its countdown begun. A reused model keeps its own state.
        if (active == null) {
            holder.setActiveWorkout(viewModel)
            viewModel.started.observe(this, FunctionObserver {
                if (it == true) AppConfig.getInstance().post(AppEvent(AppEventType.ActiveWorkoutStarted, null, false))
            })
            viewModel.startCountdown()
        }
        if (viewModel.started.value == true) showRunView() else showCountdownView()
    }

    private fun createViewModel(): BaseWorkoutViewModel {
        val settings = AppConfig.getInstance().settings
        // The observed unit wins; the settings default applies only while the LiveData holds no
        // value.
        val unit = settings.distanceUnit.value ?: settings.defaultUnit
        val outdoor = settings.isOutdoorRun
        val tracker = DistanceTracker(this)
        val steps = StepCounter(this)
        // A missing extra and a day id the current plan cannot find both give null, which leads to
        // one of the two non-plan branches.
        val day = intent.getStringExtra("trainingPlanDayId")?.let { settings.currentPlan.findDay(it) }
        // Branches are tried in order. For example, an intent with no day id and
        // extraIsIntervalWorkout true gets the interval factory, and the same intent without that
        // flag gets a plain WorkoutSession. A plan day whose kind is neither Interval nor
        // Distance, such as Rest, falls to the last branch.
        val (factory, session) = when {
            day == null && intent.getBooleanExtra("extraIsIntervalWorkout", false) ->
                IntervalViewModelFactory(unit) to
                    IntervalWorkout(settings.intervalRunConfiguration.value!!, tracker, steps, outdoor)
            day == null -> FinishedRunViewModelFactory(unit) to WorkoutSession(tracker, steps, outdoor)
            day.type == StepKind.Interval -> ActiveRunViewModelFactory(unit) to
                TrainingPlanWorkout(day.trainingPlanType, day, tracker, steps, outdoor)
            // Distance days pass startedAt and the last branch passes finishedAt, each defaulting
            // to 0L when the day has none.
            day.type == StepKind.Distance -> WorkoutViewModelFactory(unit) to
                PlannedWorkout(day.startedAt ?: 0L, day.trainingPlanType, day, tracker, steps, outdoor)
            else -> DistanceWorkoutViewModelFactory(unit) to
                GoalWorkout(day.finishedAt ?: 0L, day.trainingPlanType, day, tracker, steps, outdoor)
        }
        // ViewModelProvider returns a model already kept for this activity under this class, and
        // uses the factory only when there is none. The session is then assigned to whichever
        // model comes back.
        val model = ViewModelProvider(this, factory)[BaseWorkoutViewModel::class.java]
        model.workout = session
        return model
    }

    fun showCountdownView() {
        val content = CountdownViewContent(this)
        setContent { AppTheme { content(currentComposer, 0) } }
    }

    /** Called from the countdown's composition once the workout has started: swaps in the run view. */
    fun showRunView() {
        if (runViewShown) return
        runViewShown = true
        val content = RunViewContent(this)
        // Posting to the decor view delays setContent to a later main-thread message, so the
        // content is not replaced while the countdown's composition is still running.
        window.decorView.post { setContent { AppTheme { content(currentComposer, 0) } } }
    }

    /**
     * Each of these wraps one screen in runComposable with the given composer; changed is unused.
     */
    fun countdownView(composer: Composer, changed: Int) = runComposable(composer) { CountdownView() }

    fun runView(composer: Composer, changed: Int) = runComposable(composer) { RunView() }

    @Composable
    private fun CountdownView() {
        val seconds by viewModel.countdownSeconds.observeAsState()
        val progress by viewModel.progress.observeAsState()
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows 3 for seconds 0, 2 for 1, and 1 for 2 or more, never less than 1. A null value
            // counts as 0.
            Text(maxOf(1, 3 - (seconds ?: 0)).toString(), style = MaterialTheme.typography.h2)
            // The ring is drawn full until progress has a value.
            CircularProgressIndicator(progress ?: 1f)
        }
    }

    @Composable
    private fun RunView() {
        // Copied to a local so that the IntervalWorkoutViewModel checks below can smart-cast it,
        // which a var property does not allow.
        val model = viewModel
        val paused by model.paused.observeAsState()
        Column(
            Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AnimatedContent(text(model.primaryText), content = RunActivitySingletons.primaryTextContent)
            if (model is IntervalWorkoutViewModel) IntervalDetails(model)
            Text(text(model.tertiaryText), style = MaterialTheme.typography.h3)
            Text(text(model.distance))
            Text(text(model.paceText))
            Text(text(model.stepRate))
            RunActivitySingletons.fullWidthSpacer()
            // The buttons wrap, so that all four of a paused interval run stay on a narrow screen.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)) {
                if (model is IntervalWorkoutViewModel) {
                    ActionButton(Icons.Filled.SkipPrevious, text(model.previousIntervalText)) { model.goToPreviousInterval() }
                }
                // When paused, resume and stop are shown; when running, only pause is shown, so a
                // workout must be paused before it can be stopped. A null paused value counts as
                // running.
                if (paused == true) {
                    ActionButton(Icons.Filled.PlayArrow, text(model.resumeLabel)) { model.resumeWorkout() }
                    // Only stopping goes through whenUnlocked; resume and pause act at once.
                    ActionButton(Icons.Filled.Stop, text(model.stopLabel)) { whenUnlocked { model.stopWorkout(true) } }
                } else {
                    ActionButton(Icons.Filled.Pause, text(model.pauseLabel)) { model.pauseWorkout() }
                }
                if (model is IntervalWorkoutViewModel) {
                    ActionButton(Icons.Filled.SkipNext, text(model.nextIntervalText)) { model.goToNextInterval() }
                }
            }
        }
    }

    @Composable
    private fun IntervalDetails(model: IntervalWorkoutViewModel) {
        val type by model.intervalTypeLabel.observeAsState()
        val set by model.secondaryText.observeAsState()
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null value becomes an empty StringResource for the label and an empty string for
            // the text.
            IntervalDetailsLabel(type ?: StringResource(""), this@RunActivity)(currentComposer, 0)
            Text(type?.resolve(this@RunActivity) ?: "")
            IntervalDetailsSubtitle(set ?: StringResource(""), this@RunActivity)(currentComposer, 0)
            Text(set?.resolve(this@RunActivity) ?: "")
        }
    }

    @Composable
    private fun ActionButton(icon: ImageVector, label: String, onClick: () -> Unit) {
        Button(onClick = onClick) {
            // The label serves both as the icon's content description and as the visible text
            // beside it.
            ActionButtonContent(icon, label)(this, currentComposer, 0)
            Text(label)
        }
    }

    @Composable
    private fun <T : StringResource?> text(value: LiveData<T>): String =
        value.observeAsState().value?.resolve(this) ?: ""

    /** Runs the action at once, or once the person has unlocked the screen it shows over. */
    private fun whenUnlocked(action: () -> Unit) {
        // getSystemService may return null, and then the action runs at once, as on an unlocked
        // screen.
        val keyguard = getSystemService(KeyguardManager::class.java)
        if (keyguard?.isKeyguardLocked == true) {
            // The action is handed to DismissSucceededCallback instead of being run here.
            keyguard.requestDismissKeyguard(this, DismissSucceededCallback(action))
        } else {
            action()
        }
    }
}
