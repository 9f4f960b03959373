/*
 * Shows the current training plan as a Compose list of week cards, each listing its days, and
 * routes taps on those days to the matching action. Plan weeks and logbook records come from a
 * fragment-scoped WeekPlanViewModel, and subscription status comes from SubscriptionManager. A day
 * whose plan entry is optional, or any day while the subscription status is true, is enabled; a
 * locked day opens the paywall on tap for URL, cross-training and rest kinds. Completion dialogs
 * either log a workout through LogbookWorkouts or clear the day through the view model. A menu
 * provider is bound to the view lifecycle in onViewCreated and removed again in onDestroyView; it
 * offers restarting the plan and opening its PDF.
 */
package com.teltanor.nonetorun.ui.tabs.plandetails

import analytics.Analytics
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import billing.subscription.SubscriptionManager
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.activities.NoneToRunActivity
import components.WeekCard
import app.config.AppConfig
import app.util.DateFormatPattern as DateStyle
import app.util.TimeFormatUtils
import java.util.Date
import app.data.LogbookWorkout
import onboarding.PaywallFragment
import app.workout2.PlanType
import app.workout2.StepKind
import app.workout2.TrainingDay
import app.workout2.TrainingWeek
import theme.AppTheme
import theme.spacing
import app.support.LogbookWorkouts
import app.support.TrainingText as PlanTextUtils
import app.support.SupportUtils
import app.support.StringResource as TextResource
import app.planner.viewmodel.WeekPlanViewModel
import app.planner.viewmodel.WeekPlanViewModelFactory
import workoutdetails.WorkoutDetailsFragment

class PlanDetailsFragment : Fragment() {
    /**
     * Created lazily on first access and scoped to this fragment, with a factory built from the
     * application-wide logbook repository.
     */
    private val viewModel: WeekPlanViewModel by viewModels {
        WeekPlanViewModelFactory(NoneToRunApplication.instance.logbookRepository)
    }

    /**
     * Does nothing when the fragment is detached, because activity is then null.
     */
    private fun unregisterMenu() {
        activity?.removeMenuProvider(menuProvider)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_plan_details, container, false)
        // The action bar title is set only when the host is a NoneToRunActivity; with any other
        // host the as? cast yields null and the title stays as it was.
        val viewCompose: ComposeView = view.findViewById(R.id.compose_view)
        (activity as? NoneToRunActivity)?.supportActionBar?.title =
            PlanTextUtils.getCurrentPlanTitle(requireActivity())
        // LocalContext is read inside composition and handed down so that the string resources and
        // dialogs below resolve against the composition's context.
        viewCompose.setContent {
            AppTheme {
                PlanList(LocalContext.current, viewModel)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner at RESUMED, so the menu items are present only while the
        // view is resumed and are taken down with the view lifecycle.
        activity?.addMenuProvider(
            menuProvider,
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterMenu()
    }

    @Composable
    private fun PlanList(context: Context, viewModel: WeekPlanViewModel) {
        val weeks = viewModel.currentPlan.weeks
        // Items are keyed by weekId so that scroll position and item state follow a week rather
        // than its index; LazyColumn rejects duplicate keys, so weekIds must be unique within the
        // plan.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            items(
                count = weeks.size,
                key = { weeks[it].weekId }
            ) { index ->
                if (index == 0) {
                    // A zero-size Spacer whose padding alone gives it height, so the first week
                    // gets listPadding above it instead of weekSpacing.
                    Spacer(
                        modifier = Modifier.padding(
                            start = 0.dp,
                            top = MaterialTheme.spacing.listPadding,
                            end = 0.dp,
                            bottom = 0.dp
                        )
                    )
                } else {
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.weekSpacing))
                }
                Week(context, viewModel, weeks[index])
                // The last item also gets bottom padding; with three weeks, index 0 gets the top
                // padding, indexes 1 and 2 get weekSpacing, and index 2 adds the bottom padding,
                // while a single week gets both top and bottom padding.
                if (index == weeks.size - 1) {
                    Spacer(
                        modifier = Modifier.padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = MaterialTheme.spacing.listPadding
                        )
                    )
                }
            }
        }
    }

    @Composable
    private fun Week(
        context: Context,
        viewModel: WeekPlanViewModel,
        entry: TrainingWeek
    ) {
        // Observed only so that the week recomposes when the logbook or the active plan changes
        viewModel.records.observeAsState(ArrayList<LogbookWorkout>()).value
        AppConfig.getInstance().settings.currentPlanName.observeAsState().value
        // The status starts as false until the LiveData emits, so on the first frame the week menu
        // is hidden and non-optional days show as locked.
        val workoutEnabled = SubscriptionManager.getInstance().getSubscriptionStatus().observeAsState(false).value
        WeekCard {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                // weight(1f) gives the title all the width the menu button leaves, so a long title
                // ellipsizes instead of pushing the button off the row.
                Text(
                    text = TextResource(R.string.week_x, entry.number).resolve(context),
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.h6
                )
                if (workoutEnabled) {
                    MenuButton(context, viewModel, entry)
                }
            }
            // An empty description hides the text; the description is computed a second time for
            // display.
            if (viewModel.getWeekDescription(context, entry).isNotEmpty()) {
                Text(
                    text = viewModel.getWeekDescription(context, entry),
                    modifier = Modifier.alpha(0.6f),
                    style = MaterialTheme.typography.body2
                )
            }
            // A null total time hides both the status text and the spacer above it.
            val status = viewModel.getWeekTotalTime(context, entry)
            if (status != null) {
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.statusSpacing))
                Text(
                    text = status,
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.body1
                )
            }
            // Days render in the order of entry.days, each receiving the week-level subscription
            // flag.
            for (day in entry.days) {
                Day(context, viewModel, day, entry, workoutEnabled)
            }
        }
    }

    @Composable
    private fun MenuButton(
        context: Context,
        viewModel: WeekPlanViewModel,
        entry: TrainingWeek
    ) {
        // Read only to subscribe, so that isWeekComplete is evaluated again after each logbook
        // change.
        viewModel.records.observeAsState().value
        val weekComplete = viewModel.isWeekComplete(entry)
        val completeLabel =
            viewModel.completeLabel().observeAsState(TextResource(R.string.empty)).value
        val repeatLabel =
            viewModel.repeatLabel().observeAsState(TextResource(R.string.empty)).value
        // A completed week offers repeating it and an open week offers marking it complete; until
        // a label LiveData emits, the empty string resource is shown.
        val text = if (weekComplete) {
            repeatLabel.resolve(context)
        } else completeLabel.resolve(context)
        // remember keeps the open or closed state per button across recompositions, independently
        // for each week.
        var expanded by remember { mutableStateOf(false) }
        Box {
            IconButton(onClick = { expanded = !expanded }) {
                Icon(Icons.Filled.MoreVert, contentDescription = text)
            }
            DropdownMenu(expanded = expanded,
                onDismissRequest = { expanded = false }) {
                // The menu is closed first; the branch then uses the weekComplete value captured
                // in the composition that built this item.
                DropdownMenuItem(onClick = {
                    expanded = false
                    if (weekComplete) {
                        Analytics.getInstance().logEvent("Repeat_Week")
                        viewModel.repeatWeek(entry)
                    } else {
                        Analytics.getInstance().logEvent("Mark_Week_Complete")
                        viewModel.markWeekComplete(entry)
                    }
                }) {
                    Text(text)
                }
            }
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun Day(
        context: Context,
        viewModel: WeekPlanViewModel,
        day: TrainingDay,
        entry: TrainingWeek,
        workoutEnabled: Boolean
    ) {
        // Observed here as well: the row is skipped when its parent recomposes with the same
        // arguments, so a logbook change has to reach it directly.
        val records = viewModel.records.observeAsState().value
        // record stays null until records emits, which leaves the checkbox unchecked and the
        // completion date hidden.
        var record: LogbookWorkout? = null
        if (records != null) {
            record = LogbookWorkouts.findExistingWorkout(records, day)
        }
        // Optional days stay usable without a subscription.
        val dayEnabled = day.optional || workoutEnabled
        // A long press and a tap receive the record and dayEnabled values captured in this
        // composition.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .combinedClickable(
                    onLongClick = {
                        maybeShowDayDialog(context, day, record, dayEnabled)
                    },
                    onClick = {
                        onDayClicked(context, day, entry, record, dayEnabled)
                    }
                )
                .fillMaxWidth()
                .defaultMinSize(minHeight = MaterialTheme.spacing.dayRowHeight)
        ) {
            // The checkbox is display only, with no change handler and enabled set to false, so
            // touches fall through to the row's click handlers.
            if (dayEnabled) {
                Checkbox(
                    checked = record != null,
                    onCheckedChange = null,
                    enabled = false,
                    colors = CheckboxDefaults.colors(checkmarkColor = MaterialTheme.colors.onBackground)
                )
            } else {
                val lockedLabel =
                    viewModel.lockedLabel().observeAsState(TextResource(R.string.empty)).value
                Icon(Icons.Filled.Lock, contentDescription = lockedLabel.resolve(context))
            }
            Column(
                modifier = Modifier.padding(
                    horizontal = MaterialTheme.spacing.dayTextPadding,
                    vertical = 0.dp
                )
            ) {
                // The third argument of getDayLabel is passed as false here.
                val dayLabel: String = PlanTextUtils.getDayLabel(context, day, false)
                Text(
                    text = dayLabel,
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.body1
                )
                // The day total time appears only for N2RPrep plans on the day whose sequence is
                // 2, and only when it is non-null and non-empty.
                if (day.trainingPlanType == PlanType.N2RPrep && day.sequence == 2) {
                    val label = viewModel.getDayTotalTime(context, day, entry)
                    if (label != null && label.isNotEmpty()) {
                        Text(
                            text = label,
                            modifier = Modifier.alpha(0.6f),
                            style = MaterialTheme.typography.body2
                        )
                    }
                }
                // startTime is passed to Date(long), so it is read as milliseconds since the epoch
                // and shown in the long date style.
                if (record != null) {
                    Text(
                        text = TimeFormatUtils.formatDate(
                            Date(record.startTime),
                            context,
                            DateStyle.Long
                        ),
                        modifier = Modifier.alpha(0.8f),
                        color = MaterialTheme.colors.secondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.body2
                    )
                }
            }
        }
    }

    /**
     * A locked day ignores a long press without any feedback, whereas a tap on some kinds opens
     * the paywall.
     */
    private fun maybeShowDayDialog(
        context: Context,
        comp: TrainingDay,
        record: LogbookWorkout?,
        workoutEnabled: Boolean
    ) {
        if (!workoutEnabled) return
        showCompletionDialog(context, comp, record)
    }

    fun showCompletionDialog(
        context: Context,
        comp: TrainingDay,
        record: LogbookWorkout?
    ) {
        // Title choice: with no record, a Rest day gets rest_day_enjoy and every other kind gets
        // mark_workout_as_complete; with a record, the title is repeat_workout whatever the kind.
        AlertDialog.Builder(context)
            .setTitle(if (record == null) when (comp.type) {
                StepKind.Rest -> R.string.rest_day_enjoy
                else -> R.string.mark_workout_as_complete
            } else R.string.repeat_workout)
            .setPositiveButton(R.string.confirm) { _, _ ->
                if (record == null) {
                    Analytics.getInstance().logEvent("Mark_Workout_Complete")
                    // Passes the view model's latest records value, read at the moment of
                    // confirmation rather than at composition time.
                    LogbookWorkouts.ensureWorkout(viewModel.records.value, comp)
                } else {
                    Analytics.getInstance().logEvent("Reset_Day")
                    // With an existing record, confirming clears the day through the view model;
                    // Cancel closes the dialog with no action.
                    viewModel.markDayIncomplete(comp)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * For URL, cross-training and rest days, workoutEnabled selects between the paywall and the
     * normal action, while all other kinds open the detail screen even when locked.
     */
    private fun onDayClicked(
        context: Context,
        comp: TrainingDay,
        entry: TrainingWeek,
        record: LogbookWorkout?,
        workoutEnabled: Boolean,
    ) {
        when (comp.type) {
            StepKind.Url -> {
                if (!workoutEnabled) {
                    showPaywallModal()
                } else {
                    SupportUtils.openWorkoutDay(context, comp)
                }
            }

            StepKind.CrossTraining -> {
                if (!workoutEnabled) {
                    showPaywallModal()
                } else {
                    showCompletionDialog(context, comp, record)
                }
            }

            StepKind.Rest -> {
                if (!workoutEnabled) {
                    showPaywallModal()
                } else {
                    showCompletionDialog(context, comp, record)
                }
            }

            else -> {
                // The lock flag travels with the arguments, so the detail screen receives the
                // day's state instead of the paywall being shown here.
                val fragment = WorkoutDetailsFragment()
                val bundle = Bundle()
                // The day id is built by comp.buildId(), the week id is the week's weekId, and all
                // three values go under string keys in the arguments bundle.
                bundle.putString("trainingPlanDayId", comp.buildId())
                bundle.putString("trainingPlanWeekId", entry.weekId)
                bundle.putBoolean("workoutEnabled", workoutEnabled)
                fragment.arguments = bundle
                SupportUtils.showFragment(
                    fragment,
                    id,
                    activity,
                    "WorkoutDetailsFragment"
                )
            }
        }
    }

    /**
     * Opened through the same SupportUtils.showFragment helper as the detail screen, passing this
     * fragment's id and activity and the tag "PaywallFragment".
     */
    fun showPaywallModal() {
        val fragment = PaywallFragment(false)
        SupportUtils.showFragment(
            fragment,
            id,
            activity,
            "PaywallFragment"
        )
    }

    /**
     * Initialised during construction, after viewModel, so it already exists when onViewCreated
     * registers it.
     */
    private val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            when {
                // The menu is inflated only while the activity's fragment manager holds exactly
                // one fragment; with more fragments present, nothing is added.
                activity?.supportFragmentManager?.fragments?.size == 1 -> {
                    menuInflater.inflate(R.menu.menu_plan_details, menu)
                }

                else -> return
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // A detached fragment has no context, so the selection is reported as not handled.
            val context = this@PlanDetailsFragment.context ?: return false
            return when (menuItem.itemId) {
                R.id.restart_plan -> {
                    // The plan is reset only after the user confirms, and it is reset to the type
                    // of the plan currently shown.
                    AlertDialog.Builder(context).setTitle(R.string.restart_plan)
                        .setMessage(R.string.restart_plan_confirmation)
                        .setPositiveButton(R.string.restart) { _, _ ->
                            Analytics.getInstance().logEvent("Reset_Plan")
                            viewModel.resetPlan(viewModel.currentPlan.type)
                        }.setNegativeButton(R.string.cancel, null).show()
                    // true is returned as soon as the dialog is shown, before and regardless of
                    // the user's choice.
                    true
                }

                R.id.open_pdf -> {
                    viewModel.openPdf(context)
                    true
                }

                else -> false
            }
        }

        // Hides Open PDF when the plan's pdfUrl is empty; findItem returns null when the menu was
        // not inflated, so the ?. makes this a no-op in that case.
        override fun onPrepareMenu(menu: Menu) {
            (menu.findItem(R.id.open_pdf))?.isVisible =
                viewModel.currentPlan.pdfUrl().isNotEmpty()
        }
    }
}
