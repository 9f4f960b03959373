package com.teltanor.nonetorun.ui.tabs.today

import analytics.Analytics as AnalyticsManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import changeplan.ChangeTrainingPlanFragment
import com.teltanor.nonetorun.R
import components.ActionCard
import components.ActionCardText
import valrefen.ValreFenFragment
import data.PlanHolder
import friends.FriendItem
import kotlin.math.roundToInt
import paywall.PaywallFragment
import plan.DayType
import plan.PlanState
import plan.TrainingDay
import runs.Run
import theme.AppTheme as NonetorunScreen
import theme.spacing
import units.DistanceUnits
import app.support.SupportUtils as NavigationHelper
import app.support.StringResource
import util.TrainingPlanText
import util.WorkoutCompleter
import viewmodel.TodayViewModel
import workoutdetails.WorkoutDetailsFragment

class TodayFragment : Fragment() {
    private fun openPaywall() {
        val paywallFragment = PaywallFragment(false)
        NavigationHelper.navigate(paywallFragment, parentFragmentManager, activity, "PaywallFragment")
    }

    /**
     * NewInstanceFactory builds the model through its no-argument constructor.
     */
    private val viewModel: TodayViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    private fun shareInvite(context: Context, item: FriendItem) {
        AnalyticsManager.getInstance().logEvent("Share_Friend_MoreTab")
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            StringResource(R.string.invite_friend_challenge, listOf(item.url)).resolve(context)
        )
        shareIntent.type = "text/plain"
        // A null chooser title leaves the title to the system.
        startActivity(Intent.createChooser(shareIntent, null))
    }

    private fun openDay(context: Context, day: TrainingDay?, workoutEnabled: Boolean) {
        // A null day means "just run": it skips the plan and goes straight to configuring a free
        // run.
        if (day == null) {
            val valreFenFragment = ValreFenFragment()
            NavigationHelper.navigate(
                valreFenFragment,
                parentFragmentManager,
                activity,
                "ValreFenFragment"
            )
        } else {
            // A day opens when it is unlocked on its own or when the caller allows workouts. A
            // locked day of any type other than Rest, CrossTraining or Url still reaches the
            // details screen, which gets the flag.
            val enabled = day.isUnlocked || workoutEnabled
            when (day.type) {
                // Rest and cross-training days have no workout to start, so the only action is to
                // confirm them as complete.
                DayType.Rest -> if (!enabled) openPaywall() else showWorkoutConfirmDialog(
                    context,
                    day
                )

                DayType.CrossTraining -> if (!enabled) openPaywall() else showWorkoutConfirmDialog(
                    context,
                    day
                )

                DayType.Url -> {
                    if (!enabled) {
                        openPaywall()
                    } else {
                        NavigationHelper.openUrl(context, day)
                    }
                }

                else -> {
                    val workoutDetailsFragment = WorkoutDetailsFragment()
                    val bundle = Bundle()
                    bundle.putString("trainingPlanDayId", day.id)
                    val week = viewModel.trainingPlan.weekForDay(day.id)
                    // The week can be null when the plan has no week holding this day. The key is
                    // then stored with a null value.
                    bundle.putString("trainingPlanWeekId", week?.id)
                    bundle.putBoolean("workoutEnabled", enabled)
                    workoutDetailsFragment.arguments = bundle
                    NavigationHelper.navigate(
                        workoutDetailsFragment,
                        parentFragmentManager,
                        activity,
                        "WorkoutDetailsFragment"
                    )
                }
            }
        }
    }

    private fun showWorkoutConfirmDialog(context: Context, day: TrainingDay) {
        // Rest days get a friendlier title. Every other type is treated as a workout to mark done.
        val title = when (day.type) {
            DayType.Rest -> R.string.rest_day_enjoy
            else -> R.string.mark_workout_as_complete
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setPositiveButton(R.string.confirm) { _, _ ->
                AnalyticsManager.getInstance().logEvent("Mark_Workout_Complete")
                // This uses the run list as it is when the user confirms, which may be null if
                // runs have not loaded yet.
                WorkoutCompleter.markComplete(viewModel.runs.value, day)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun openFriendLink(context: Context, item: FriendItem) {
        // An empty event name means nothing is logged, but the link still opens.
        if (item.analyticsEvent.isNotEmpty()) {
            AnalyticsManager.getInstance().logEvent(item.analyticsEvent)
        }
        NavigationHelper.openLink(context, item.url)
    }

    private fun openRenteDor() {
        val renteDorFragment = ChangeTrainingPlanFragment()
        NavigationHelper.navigate(
            renteDorFragment,
            parentFragmentManager,
            activity,
            "ChangeTrainingPlanFragment"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_today, container, false)
        (view.findViewById<View>(R.id.compose_view) as ComposeView).setContent {
            NonetorunScreen {
                val context = LocalContext.current
                // Cards appear in a fixed order: challenge, upgrade, up next, plan, last run, just
                // run. The challenge and last-run cards are left out when there is no data for
                // them.
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    viewModel.challenge?.let { challengeCard(context, it) }
                    // Only non-premium users see the upgrade card.
                    if (!viewModel.isPremium) {
                        paywallCard(context)
                    }
                    // The premium flag lets premium users open any day, including locked ones.
                    upNextCard(context, viewModel.isPremium)
                    trainingPlanCard(context, viewModel.distanceUnit)
                    // The last element of the run list is taken as the latest run. No card is
                    // shown while the list is null or empty.
                    viewModel.runs.value?.lastOrNull()?.let {
                        lastRunCard(context, it, viewModel.distanceUnit)
                    }
                    justRunCard(context, viewModel.isPremium)
                }
            }
        }

        return view
    }

    @Composable
    private fun trainingPlanCard(context: Context, distanceUnit: String) {
        ActionCard(
            title = StringResource(R.string.my_training_plan).resolve(context),
            content = {
                val plan = PlanHolder.getInstance().planManager.activePlan
                val planRuns = viewModel.planRuns
                Text(
                    TrainingPlanText.title(context),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h6
                )
                Spacer(Modifier.height(MaterialTheme.spacing.small))
                Text(
                    TrainingPlanText.description(context, true),
                    modifier = Modifier.alpha(0.6f),
                    style = MaterialTheme.typography.body2
                )
                if (!planRuns.isNullOrEmpty()) {
                    Spacer(Modifier.height(MaterialTheme.spacing.medium))
                    trainingPlanStats(planRuns, distanceUnit)
                }
                Spacer(Modifier.height(MaterialTheme.spacing.medium))
                if (plan.state == PlanState.NoneToRun) {
                    Button(
                        onClick = {
                            NavigationHelper.openLink(
                                context,
                                context.getString(R.string.training_plan_faq_url)
                            )
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(StringResource(R.string.training_plan_faq).resolve(context))
                    }
                }
                ActionCardText(
                    StringResource(R.string.change_training_plan).resolve(context)
                ) { openRenteDor() }
            })
    }

    @Composable
    private fun trainingPlanStats(planRuns: List<Run>, distanceUnit: String) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            progressCircle(planRuns)
            Spacer(Modifier.width(MaterialTheme.spacing.medium))
            progressStats(planRuns, distanceUnit)
        }
    }

    @Composable
    private fun progressCircle(planRuns: List<Run>) {
        Box(contentAlignment = Alignment.Center) {
            // The stroke width comes from the same default the progress indicator uses, so the
            // track and the arc line up exactly.
            val stroke = Stroke(
                width = with(LocalDensity.current) { ProgressIndicatorDefaults.StrokeWidth.toPx() },
                cap = StrokeCap.Round
            )
            val defaultColor = MaterialTheme.colors.primary
            // Full-circle track drawn behind the progress indicator
            Canvas(Modifier.size(MaterialTheme.spacing.progressCircleSize)) {
                drawCircle(color = defaultColor, style = stroke)
            }
            // Progress is a fraction from 0 to 1. For example, 0.374 becomes "37" in the label
            // below.
            val progress = viewModel.planProgress(planRuns)
            CircularProgressIndicator(
                progress = progress,
                modifier = Modifier.then(Modifier.size(MaterialTheme.spacing.progressCircleSize))
            )
            Text(
                StringResource(
                    R.string.x_percent,
                    listOf((progress * 100).roundToInt())
                ).resolve(context),
                style = MaterialTheme.typography.body2
            )
        }
    }

    @Composable
    private fun progressStats(planRuns: List<Run>, distanceUnit: String) {
        Column(Modifier.fillMaxWidth()) {
            statValue(
                StringResource(R.string.runs).resolve(context),
                viewModel.completedRunCount(planRuns)
            )
            statCard(
                StringResource(R.string.distance).resolve(context),
                StringResource(
                    DistanceUnits.distanceFormatRes(distanceUnit),
                    planRuns.sumOf { it.distance }
                        .let { DistanceUnits.convertDistance(it, distanceUnit) }
                        .toString()
                ).resolve(context),
            )
        }
    }

    @Composable
    private fun statValue(name: String, value: Int) {
        statCard(name, value.toString())
    }

    @Composable
    private fun statCard(name: String, value: String) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                name,
                modifier = Modifier.weight(1.0f),
                style = MaterialTheme.typography.body1
            )
            Text(value, style = MaterialTheme.typography.body1)
        }
    }

    @Composable
    private fun lastRunCard(context: Context, lastRun: Run, distanceUnit: String) {
        ActionCard(clickable = true, onClick = { viewModel.selectRun(lastRun) }) {
            Text(
                StringResource(
                    DistanceUnits.distanceFormatRes(distanceUnit),
                    DistanceUnits.convertDistance(lastRun.distance, distanceUnit).toString()
                ).resolve(context),
                style = MaterialTheme.typography.h6
            )
        }
    }

    @Composable
    private fun upNextCard(context: Context, workoutEnabled: Boolean) {
        // When there is no next day, the whole card is left out rather than shown empty.
        val upNext = viewModel.upNextDay ?: return
        ActionCard(
            title = StringResource(R.string.up_next).resolve(context), content = {
                Text(
                    viewModel.upNextTitle(context, upNext),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h6
                )
                Spacer(Modifier.height(MaterialTheme.spacing.small))
                Text(
                    viewModel.upNextSubtitle(context, upNext),
                    modifier = Modifier.alpha(0.6f),
                    style = MaterialTheme.typography.body2
                )
                Spacer(Modifier.height(MaterialTheme.spacing.small))
                ActionCardText(
                    TrainingPlanText.dayButtonLabel(context, upNext, true)
                ) { openDay(context, upNext, workoutEnabled) }
            })
    }

    @Composable
    private fun challengeCard(context: Context, item: FriendItem) {
        ActionCard(
            title = StringResource(R.string.join_the_challenge).resolve(context),
            dismissText = StringResource(R.string.hide).resolve(context),
            onDismiss = { item.hide() },
            content = {
                ActionCardText(
                    StringResource(R.string.join_the_challenge).resolve(context)
                ) { openFriendLink(context, item) }
                ActionCardText(
                    StringResource(R.string.invite_a_friend).resolve(context)
                ) { shareInvite(context, item) }
            })
    }

    @Composable
    private fun justRunCard(context: Context, nudge: Boolean) {
        ActionCard(
            title = StringResource(R.string.just_run).resolve(context)
        ) {
            ActionCardText(
                StringResource(R.string.just_run).resolve(context)
            ) { openDay(context, null, nudge) }
        }
    }

    @Composable
    private fun paywallCard(context: Context) {
        ActionCard(content = {
            ActionCardText(
                StringResource(R.string.upgrade).resolve(context)
            ) { openPaywall() }
        })
    }
}
