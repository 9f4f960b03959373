/*
 * Shows one training-plan day in a fragment. It reads week and day ids from its arguments, looks
 * them up in the view model's current plan, and builds a Compose screen: day details, week
 * motivation, a coach tip, an optional indoor-distance warning, the day's logbook entries and a
 * start button. If either id is missing or not found, the fragment removes itself and returns no
 * view. The options menu shows either repeat or mark-complete, depending on whether a logbook
 * workout exists for the day. Records may not be loaded when the menu is built, so a flag set then
 * lets the logbook composable ask for a menu rebuild once records are present.
 */
package workoutdetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import analytics.Analytics
import app.config.AppConfig
import app.data.LogbookWorkout
import app.support.LogbookWorkouts
import app.support.StringResource
import app.support.SupportUtils
import app.support.TrainingText
import app.planner.viewmodel.WeekPlanViewModel
import app.planner.viewmodel.WeekPlanViewModelFactory
import app.ui.components.NoneToRunLogbookWorkout
import app.ui.components.NoneToRunSection
import app.ui.components.noneToRunStartRunButton
import theme.AppTheme
import theme.spacing
import app.util.DateFormatPattern
import app.util.TimeFormatUtils
import app.workout2.StepKind
import app.workout2.TrainingDay
import app.workout2.TrainingWeek
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.activities.run.RunActivity
import britetia.BriteTiaFragment
import onboarding.PaywallFragment
import run.settings.ui.BaseFragment
import java.util.Date

class WorkoutDetailsFragment : BaseFragment() {
    private val viewModel: WeekPlanViewModel by viewModels { WeekPlanViewModelFactory(
        NoneToRunApplication.instance.userRepository) }
    /**
     * Assigned in onCreateView from the argument ids; the composables and menu callbacks read week
     * and day after that.
     */
    private lateinit var week: TrainingWeek
    private lateinit var day: TrainingDay
    /**
     * Set by onCreateMenu when records were still null; Logbook checks it to request a menu
     * rebuild once records exist.
     */
    private var needsRefresh = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_workout_details, container, false)

        val trainingPlanWeekId = arguments?.getString("trainingPlanWeekId")
        val trainingPlanDayId = arguments?.getString("trainingPlanDayId")
        // False when arguments are null or the key is absent; a false value sends the start button
        // to the paywall instead of a run.
        val actionEnabled = arguments?.getBoolean("workoutEnabled") ?: false

        // Without both ids nothing can be looked up, so the fragment schedules its own removal and
        // returns a null view.
        if (trainingPlanWeekId == null || trainingPlanDayId == null) {
            removeSelf()
            return null
        }

        // The return inside run exits onCreateView itself, so an id that matches no week in the
        // current plan takes the same removal path as a missing id.
        week = viewModel.currentPlan.findWeek(trainingPlanWeekId) ?: run {
            removeSelf()
            return null
        }
        day = viewModel.currentPlan.findDay(trainingPlanDayId) ?: run {
            removeSelf()
            return null
        }

        val composeView = view.findViewById<ComposeView>(R.id.compose_view)
        composeView.apply {
            setContent {
                AppTheme {
                    Column(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        val context = LocalContext.current
                        // weight(1f) gives this scrolling column all height left over, which keeps
                        // StartButton pinned below it instead of scrolling away.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Observing makes the content recompose when the run type changes; the
                            // value is null until the LiveData holds one.
                            val runLocation = AppConfig.getInstance().settings.runType.observeAsState().value
                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.screenPadding))
                            Details(context)
                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.sectionSpacing))
                            Motivation(context)
                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.sectionSpacing))
                            CoachMarkTip(context)
                            // The warning shows only for a Distance day when the run type is
                            // exactly "indoor"; a Distance day with "outdoor", or with no value
                            // yet, shows none.
                            if (day.type === StepKind.Distance && runLocation == "indoor") {
                                Spacer(modifier = Modifier.height(MaterialTheme.spacing.sectionSpacing))
                                IndoorDistanceWarning(context)
                            }
                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.sectionSpacing))
                            Logbook()
                        }
                        StartButton(context, actionEnabled)
                        // Only bottom padding is set, so this spacer adds a screen-padding gap
                        // under the button.
                        Spacer(modifier = Modifier
                            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = MaterialTheme.spacing.screenPadding))
                    }
                }
            }
        }

        return view
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_workout_details, menu)
        // Null records mean they are not loaded yet; the items keep their inflated visibility and
        // needsRefresh is set so Logbook can trigger a rebuild.
        if (viewModel.records.value == null) {
            needsRefresh = true
            return
        }
        val existingWorkout = LogbookWorkouts.helper.findExistingWorkout(viewModel.records.value, day)
        // Exactly one of the two items is visible: repeat when a workout exists for the day,
        // mark-complete when none does.
        menu.findItem(R.id.repeat_workout).isVisible = existingWorkout != null
        menu.findItem(R.id.mark_workout_complete).isVisible = existingWorkout == null
    }

    /**
     * Returns true for the three handled items and false for any other, so other menu handlers can
     * still process it.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings -> openSettings()
            R.id.repeat_workout -> {
                Analytics.getInstance().logEvent("Reset_Day")
                viewModel.markDayIncomplete(day)
            }
            R.id.mark_workout_complete -> {
                Analytics.getInstance().logEvent("Mark_Workout_Complete")
                // The current records value and the day are handed to the helper as they are.
                LogbookWorkouts.helper.ensureWorkout(viewModel.records.value, day)
            }
            else -> return false
        }
        return true
    }

    private fun removeSelf() {
        // The safe calls turn this into a no-op when the fragment has no activity; commit
        // schedules the removal rather than running it at once.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    private fun startRun(day: TrainingDay, workoutEnabled: Boolean) {
        // A locked workout opens the paywall in this fragment's container and returns before the
        // starting-run flag is set or any activity starts.
        if (!workoutEnabled) {
            val paywallFragment = PaywallFragment(false)
            SupportUtils.helper.showFragment(paywallFragment, id, activity, "PaywallFragment")
            return
        }

        // Set before launching RunActivity, so it is already in place when the run starts.
        setStartingRun(true)

        val intent = Intent(activity, RunActivity::class.java)
        intent.putExtra("trainingPlanDayId", day.buildId())
        startActivity(intent)
    }

    @Composable
    private fun CoachMarkTip(context: Context) {
        // A null or empty tip renders nothing, not even the thumbnail or spacer.
        val tip = viewModel.getWeekTip(context, week)
        if (tip.isNullOrEmpty())
            return

        Row {
            Image(
                painter = painterResource(R.drawable.coach_mark_thumbnail),
                contentDescription = "Coach Mark",
                modifier = Modifier
                    .size(MaterialTheme.spacing.thumbnailSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(MaterialTheme.spacing.itemSpacing))
            NoneToRunSection {
                Text(text = "Coach Mark", style = MaterialTheme.typography.h6)
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.textSpacing))
                Text(
                    text = "\"$tip\"",
                    modifier = Modifier.alpha(0.6f),
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }

    @Composable
    private fun Details(context: Context) {
        NoneToRunSection {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val dayName = TrainingText.formatter.getDayLabel(context, day, true)
                Text(
                    text = dayName,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h5
                )
                // The text comes from getDayTotalTime; when it is null, both the spacer and the
                // text are left out, so no empty gap appears.
                val displayDate = viewModel.getDayTotalTime(context, day, week)
                if (displayDate != null) {
                    Spacer(Modifier.height(MaterialTheme.spacing.textSpacing))
                    Text(
                        text = displayDate,
                        modifier = Modifier.alpha(0.6f),
                        style = MaterialTheme.typography.body2
                    )
                }
                // When the description is null, its spacer is also skipped.
                val dayDescription = viewModel.getDayDescription(context, day, week)
                if (dayDescription != null) {
                    Spacer(Modifier.height(MaterialTheme.spacing.textSpacing))
                    Text(
                        text = dayDescription,
                        color = MaterialTheme.colors.secondary,
                        style = MaterialTheme.typography.body1
                    )
                }
            }
        }
    }

    @Composable
    private fun Motivation(context: Context) {
        // A null or empty week description hides the whole section.
        val motivation = viewModel.getWeekDescription(context, week)
        if (motivation.isNullOrEmpty())
            return

        NoneToRunSection {
            Text(text = motivation, style = MaterialTheme.typography.body1)
        }
    }

    @Composable
    private fun IndoorDistanceWarning(context: Context) {
        NoneToRunSection {
            // Resolved with the composition's context on each recomposition.
            val indoorDistanceLabel = StringResource(R.string.indoor_distance_warning).resolve(context)
            Text(
                indoorDistanceLabel,
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.body1
            )
        }
    }

    @Composable
    private fun Logbook() {
        // Reading observeAsState subscribes this composable to records, so it recomposes when they
        // change. The result is discarded and the code below reads records.value and recordsForDay
        // directly.
        viewModel.records.observeAsState(ArrayList()).value

        // The options menu was built before the records were loaded; rebuild it now.
        if (viewModel.records.value != null && needsRefresh) {
            invalidateOptionsMenu()
        }

        // No section is drawn when the day has null or no records.
        val dayWorkouts = viewModel.recordsForDay(day)
        if (dayWorkouts == null || dayWorkouts.isEmpty()) {
            return
        }

        // Fragment.context is null once the fragment is detached; in that case the section is
        // skipped.
        val context = context ?: return
        NoneToRunSection(
            title = StringResource(R.string.workout_completed).resolve(context),
            titleFontWeight = FontWeight.Normal,
            content = {
                Logbook(context, dayWorkouts)
            }
        )
    }

    @Composable
    fun Logbook(context: Context, workouts: List<LogbookWorkout>) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            for (logbookWorkout in workouts) {
                Workout(context, logbookWorkout)
            }
        }
    }

    @Composable
    private fun Workout(context: Context, workout: LogbookWorkout) {
        // Entries marked instant get a fixed manually-completed label; all others show their
        // duration, formatted from milliseconds.
        val label = if (workout.isInstant)
            StringResource(R.string.manually_marked_complete).resolve(context)
        else
            TimeFormatUtils.formatElapsed(workout.durationMs)

        // startTime is passed to Date, so it is read as epoch milliseconds.
        val subLabel =
            TimeFormatUtils.formatDate(Date(workout.startTime), context, DateFormatPattern.Long)

        NoneToRunLogbookWorkout(
            label,
            subLabel,
            null,
            onClick = {
                val briteTiaFragment = BriteTiaFragment()
                briteTiaFragment.setWorkoutId(workout.id)
                SupportUtils.helper.showFragment(
                    briteTiaFragment, id,
                    activity, "BriteTiaFragment"
                )
            }
        )
    }

    @Composable
    fun StartButton(context: Context, workoutEnabled: Boolean) {
        // The button is not drawn at all until runType has a value, because of the early return on
        // null.
        val runLocation = AppConfig.getInstance().settings.runType.observeAsState().value ?: return
        // Only "outdoor" asks for a revalidating label; "indoor" or any other value does not.
        val revalidate = runLocation == "outdoor"

        // The click captures workoutEnabled from the arguments, so a disabled workout leads to the
        // paywall in startRun.
        noneToRunStartRunButton(viewModel.startButtonLabel(revalidate).resolve(context),
            onClick = { startRun(day, workoutEnabled) })
    }

    companion object
}
