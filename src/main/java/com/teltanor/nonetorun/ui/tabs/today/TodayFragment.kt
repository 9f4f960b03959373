/*
 * Shows the Today tab: a fixed Compose column of challenge, up-next, training-plan and just-run
 * cards, plus two spare ComposeView slots that the view model fills with paywall, training-plan or
 * last-run cards. onCreateView builds the layout and its slots, then onViewCreated creates the
 * TodayViewModel and starts three collectors for loading state, slot models and one-off navigation
 * events. Taps and events lead to openDay, openPaywall and openRenteDor. openDay sends locked days
 * to the paywall, and all three hand new fragments to SupportUtils.showFragment with this
 * fragment's id and a tag. On this tab, Back goes to the home screen and finishes the activity
 * instead of popping.
 */
package com.teltanor.nonetorun.ui.tabs.today

import analytics.Analytics as AnalyticsManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.view.children
import androidx.fragment.app.Fragment

import app.config.AppConfig
import app.valrefen.ValreFenFragment
import app.workout2.TrainingDay
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.rememberCameraPositionState
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.databinding.FragmentTodayBinding

import components.ActionCard
import components.ActionCardText
import components.PrimaryButton
import components.RouteMap
import components.cardPadding

import app.util.DateFormatPattern
import app.util.TimeFormatUtils

import java.util.Date

import kotlin.math.roundToInt
import kotlinx.coroutines.flow.collectLatest

import app.data.LogbookWorkout as Run
import app.workout2.PlanType
import app.workout2.StepKind as DayType
import app.util.UnitConverter as DistanceUnits
import challenges.Challenge
import onboarding.PaywallFragment
import rentedor.RenteDorFragment as ChangeTrainingPlanFragment

import theme.spacing
import theme.AppTheme
import app.ui.components.AppCard as N2rCard

import app.support.SupportUtils
import app.support.WorkoutText
import app.support.StringResource
import app.support.TrainingText
import app.support.LogbookWorkouts
import workoutdetails.WorkoutDetailsFragment

/**
 * Keeps no state of its own beyond the binding, the view model and the back callback; everything
 * on screen is read from the view model while composing or collecting.
 */
class TodayFragment : Fragment() {
    /**
     * Assigned in onViewCreated rather than in a constructor. The card composables and collectors
     * read it, so none of them may run before that assignment; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: TodayViewModel
    /**
     * Nullable so the collectors reach views through safe calls; onCreateView sets it and
     * dereferences it with !! right afterwards.
     */
    private var binding: FragmentTodayBinding? = null

    /**
     * Enabled from construction, so once registered it takes every back press while it is active.
     */
    private val customBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // close the app and no move back for today tab
                startActivity(
                    Intent(Intent.ACTION_MAIN).apply {
                        // ACTION_MAIN with CATEGORY_HOME resolves to the home screen, and NEW_TASK
                        // starts it in its own task rather than on top of this one.
                        addCategory(Intent.CATEGORY_HOME)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    },
                )
                // Finishing right after starting the home intent removes this activity instead of
                // leaving it behind the home screen.
                requireActivity().finish()
            }
        }

    /**
     * The callback is registered here with this fragment as owner. The dispatcher enables it only
     * while the fragment is at least started and removes it when the fragment is destroyed, so
     * back presses elsewhere in the activity keep their normal handling.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // override default back button behavior
        requireActivity().onBackPressedDispatcher.addCallback(this, customBackPressedCallback)
    }

    /**
     * Inflates the data-binding layout and appends two hidden ComposeViews to todayContainer;
     * collectVmTodayUiModels fills these slots by index. The fixed card column is set on
     * compose_view inside the layout, and its cards read viewModel, which only onViewCreated
     * assigns.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding =
            FragmentTodayBinding.inflate(inflater, container, false).apply {
                // Ties data-binding observation to the view's lifecycle, not the fragment's, so it
                // stops when the view is destroyed.
                lifecycleOwner = viewLifecycleOwner
                // Exactly two slots, both GONE until a UI model is placed in them.
                repeat(2) {
                    ComposeView(requireContext()).also {
                        todayContainer.addView(it)
                        it.visibility = View.GONE
                    }
                }
            }
        binding!!.root.findViewById<ComposeView>(R.id.compose_view).setContent {
            AppTheme {
                val context = LocalContext.current
                // Cards appear in a fixed order: challenge, up next, plan, just run; the upgrade
                // and last-run cards stand in the slots above, and the page scrolls as one. The
                // challenge card is left out when there is none to show.
                Column {
                    // Observed only so that the cards recompose when the active plan changes
                    AppConfig.getInstance().settings.currentPlanName.observeAsState().value
                    // observeAsState subscribes this composition to the challenge LiveData, so
                    // hiding or replacing the challenge recomposes the whole column.
                    viewModel.challenge.observeAsState().value?.let { challengeCard(context, it) }
                    upNextCard(context, viewModel.isPremium)
                    trainingPlanCard(context, viewModel.distanceUnit)
                    justRunCard(context, viewModel.isPremium)
                }
            }
        }
        return binding!!.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A new TodayViewModel is built each time the view is created, from the application and
        // the hosting activity's intent.
        viewModel =
            TodayViewModel(
                requireActivity().application,
                requireActivity().intent,
            )
        // Lets layout binding expressions read the view model. It must follow the assignment
        // above, since vm takes the current instance.
        binding?.vm = viewModel
        // Each collector is started inside launchAndRepeatWithViewLifecycle and touches views only
        // through binding safe calls, so an emission while binding is null changes nothing.
        collectVmLoading()
        collectVmTodayUiModels()
        collectVmTodayUiSingleEvent()
    }

    private fun collectVmLoading() {
        launchAndRepeatWithViewLifecycle {
            viewModel.loading.collect {
                // The emitted value itself is ignored and the state is re-read with isIn, so the
                // refresh spinner shows for every state other than IDLE.
                binding?.todayRefresh?.isRefreshing = !viewModel.loading.isIn(LoadingState.IDLE)
            }
        }
    }

    private fun collectVmTodayUiModels() {
        launchAndRepeatWithViewLifecycle {
            // collectLatest cancels unfinished handling of a list once a newer one arrives, so
            // only the latest models end up in the slots.
            viewModel.todayUiModelsFlow.collectLatest { todayUiModel ->
                // Slots beyond a shorter list hide again, e.g. the last run's once it is deleted.
                binding?.todayContainer?.children?.drop(todayUiModel.size)?.forEach { it.visibility = View.GONE }
                // Model i goes into slot i, so the list may hold at most as many models as the
                // slots made in onCreateView. mapIndexed is used only for its side effects, and
                // its result is dropped.
                todayUiModel.mapIndexed { i, item ->
                    (binding?.todayContainer?.getChildAt(i) as ComposeView).apply {
                        visibility = View.VISIBLE
                        // setContent replaces whatever this slot showed before, so a slot reused
                        // for a different kind of model shows only the new card.
                        setContent {
                            AppTheme {
                                Surface(modifier = Modifier.fillMaxWidth()) {
                                    when (item) {
                                        is TodayUiModel.PaywallItem -> PaywallCard(context)
                                        is TodayUiModel.TrainingPlanItem -> TrainingPlanCard(context)
                                        is TodayUiModel.LastRunItem ->
                                            // A tap opens the run's summary.
                                            Column(Modifier.clickable(onClick = BriteTiaLauncher(item.dayUiModel.day, this@TodayFragment))) {
                                                // The run and its label both come from the model's
                                                // dayUiModel. The label is passed on to
                                                // WorkoutText.describeDistance to build the distance
                                                // text.
                                                LastRunCard(
                                                    day = item.dayUiModel.day,
                                                    context = context,
                                                    label = item.dayUiModel.label,
                                                )
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun collectVmTodayUiSingleEvent() {
        launchAndRepeatWithViewLifecycle {
            // Each event is handled once, as it arrives. GoToLatestDayE opens the view model's
            // current upNextDay with isPremium as workoutEnabled, so when there is no up-next day
            // it opens ValreFenFragment.
            viewModel.todayUiSingleEvent.collect { event ->
                when (event) {
                    is TodayUiSingleEvent.GoToCreateAccountE -> openPaywall()
                    is TodayUiSingleEvent.GoToTrainingPlanE -> openRenteDor()
                    is TodayUiSingleEvent.GoToLatestDayE -> openDay(requireContext(), viewModel.upNextDay, viewModel.isPremium)
                    is TodayUiSingleEvent.SnackBarE -> event.showSnackBar(this@TodayFragment)
                }
            }
        }
    }

    /**
     * Upsell card with a bold heading, a dimmed subtitle and a primary button that opens the
     * paywall straight away.
     */
    @Composable
    private fun PaywallCard(context: Context) {
        N2rCard {
            Text(
                text = StringResource(R.string.become_a_runner_for_life).resolve(context),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h6,
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
            Text(
                modifier = Modifier.alpha(0.6f),
                text = StringResource(R.string.become_a_runner_for_life_subtitle).resolve(context),
                style = MaterialTheme.typography.body2,
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
            PrimaryButton(StringResource(R.string.redeem_your_free_week).resolve(context)) {
                openPaywall()
            }
        }
    }

    /**
     * Summarises one logged run: its title, distance and duration, and its long-form start date,
     * followed by a small route map when the run has enough recorded points.
     */
    @Composable
    private fun LastRunCard(
        day: Run,
        context: Context,
        label: String,
    ) {
        N2rCard {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(cardPadding()),
            ) {
                Text(
                    text = StringResource(R.string.last_run).resolve(context),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body2,
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                Text(
                    text = WorkoutText.describePlanDay(day, context),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.body1,
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = WorkoutText.describeDistance(day, label, context),
                        style = MaterialTheme.typography.body1,
                    )

                    Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))

                    Text(
                        text = StringResource(R.string.bullet_delimiter).resolve(context),
                        style = MaterialTheme.typography.body1,
                    )

                    Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))

                    Text(
                        text = TimeFormatUtils.formatDuration(day.durationMs),
                        style = MaterialTheme.typography.body1,
                    )
                }
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                Text(
                    text = TimeFormatUtils.formatDate(Date(day.startTime), context, DateFormatPattern.Long, true),
                    modifier = Modifier.alpha(0.6f),
                    style = MaterialTheme.typography.body2,
                )
            }

            // Converts each stored location to a map LatLng; the list stays null when the run has
            // no location list at all.
            val locations: List<LatLng>? =
                day.locations?.map { location ->
                    LatLng(
                        location.latitude,
                        location.longitude,
                    )
                }
            var bounds: LatLngBounds? = null
            // The camera is centred on the middle of the bounding box of all points, at zoom 12.
            // An empty or missing list gives no camera state, and so no map.
            val cameraState =
                if (!locations.isNullOrEmpty()) {
                    val boundsBuilder = LatLngBounds.Builder()
                    for (location in locations) {
                        boundsBuilder.include(location)
                    }
                    bounds = boundsBuilder.build()
                    // rememberCameraPositionState runs its initialiser only when first remembered,
                    // so the centre is fixed from the first composition of this card.
                    rememberCameraPositionState {
                        bounds?.let {
                            position = CameraPosition.fromLatLngZoom(it.center, 12f)
                        }
                    }
                } else {
                    null
                }
            // a route needs at least two points to be drawn
            if (locations != null && locations.size >= 2 && cameraState != null && bounds != null) {
                // Reached only with two or more points. A run with exactly one point still builds
                // bounds and a camera state above, but shows no map.
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(150.dp),
                ) {
                    RouteMap(locations, cameraState, bounds, false)
                }
            }
        }
    }

    /**
     * Support card with a dimmed FAQ text button that opens a fixed support page and a full-width
     * change-plan button in second_color. Both buttons act at once, with no confirmation.
     */
    @Composable
    private fun TrainingPlanCard(context: Context) {
        N2rCard {
            // open the training plan FAQ
            TextButton(
                modifier =
                    Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .padding(bottom = 8.dp),
                onClick = { SupportUtils.openUrl(context, "https://www.app.example/android-support") },
            ) {
                Text(
                    modifier = Modifier.alpha(0.6f),
                    text = StringResource(R.string.n2r_training_plan_faq).resolve(context),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2,
                )
            }
            // go to change training plan
            Button(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                onClick = { openRenteDor() },
                colors =
                    ButtonDefaults.buttonColors(
                        backgroundColor = Color(context.getColor(R.color.second_color)),
                        contentColor = Color.White,
                    ),
            ) {
                Text(
                    text = StringResource(R.string.change_training_plan).resolve(context),
                    color = Color.White,
                )
            }
        }
    }

    /**
     * Draws a ring at 60% alpha that stays inside the canvas, using the shorter side when the
     * canvas is not square. With a 100 px canvas and an 8 px stroke the radius is 50 - 4 = 46, so
     * the stroke's outer edge lands exactly on the canvas edge.
     */
    @Composable
    private fun CircleOutline(
        color: Color,
        stroke: Stroke,
        modifier: Modifier,
    ) {
        Canvas(modifier = modifier) {
            // inset the radius by half the stroke so the outline stays inside the canvas
            val halfStroke = stroke.width / 2
            drawCircle(
                color = color,
                radius = size.minDimension / 2.0f - halfStroke,
                alpha = 0.6f,
                style = stroke,
            )
        }
    }

    /**
     * Wraps content in a clickable column whose tap calls openDay. The edit flag is passed on as
     * workoutEnabled, and it defaults to false, so by default only optional days open unlocked.
     */
    @Suppress("unused")
    @Composable
    private fun OpenDay(
        context: Context,
        day: TrainingDay,
        edit: Boolean = false,
        content: @Composable () -> Unit,
    ) {
        Column(
            modifier =
                Modifier.clickable { openDay(context, day, edit) },
        ) {
            content.invoke()
        }
    }

    /**
     * Shows PaywallFragment through SupportUtils.showFragment with this fragment's id, its
     * activity and a fixed tag. Every locked rest, cross-training or URL day in openDay ends here.
     */
    internal fun openPaywall() {
        val paywallFragment = PaywallFragment(false)
        SupportUtils.showFragment(paywallFragment, id, activity, "PaywallFragment")
    }

    /**
     * Logs the share event before building the intent. The invite text is the
     * invite_friend_challenge string formatted with the challenge URL and sent as plain text, and
     * the chooser is started with no title.
     */
    internal fun shareInvite(context: Context, item: Challenge) {
        AnalyticsManager.getInstance().logEvent("Share_Friend_MoreTab")
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            StringResource(R.string.invite_friend_challenge, item.url).resolve(context)
        )
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Routes a tap on a training day, and a null day opens ValreFenFragment. Otherwise the day
     * counts as enabled when it is optional or workoutEnabled is true; an optional rest day, for
     * example, is enabled even when workoutEnabled is false. Locked rest, cross-training and URL
     * days go to the paywall. Enabled rest and cross-training days ask to be marked complete, and
     * enabled URL days open through SupportUtils.openWorkoutDay.
     */
    internal fun openDay(context: Context, day: TrainingDay?, workoutEnabled: Boolean) {
        if (day == null) {
            val valreFenFragment = ValreFenFragment()
            SupportUtils.showFragment(
                valreFenFragment,
                id,
                activity,
                "ValreFenFragment"
            )
        } else {
            val enabled = day.optional || workoutEnabled
            when (day.type) {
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
                        SupportUtils.openWorkoutDay(context, day)
                    }
                }

                else -> {
                    // Every other kind of day opens its details even when locked. The enabled flag
                    // travels in the arguments as workoutEnabled, next to the day id.
                    val workoutDetailsFragment = WorkoutDetailsFragment()
                    val bundle = Bundle()
                    bundle.putString("trainingPlanDayId", day.buildId())
                    // The week is looked up by the same day id. When no week matches,
                    // trainingPlanWeekId is stored as null.
                    val week = viewModel.trainingPlan.findWeekByDay(day.buildId())
                    bundle.putString("trainingPlanWeekId", week?.weekId)
                    bundle.putBoolean("workoutEnabled", enabled)
                    workoutDetailsFragment.arguments = bundle
                    SupportUtils.showFragment(
                        workoutDetailsFragment,
                        id,
                        activity,
                        "WorkoutDetailsFragment"
                    )
                }
            }
        }
    }

    /**
     * The title is the rest-day message for rest days and the mark-complete prompt for every other
     * kind. Confirming logs the event and passes the current logbook value to
     * LogbookWorkouts.ensureWorkout together with the day; that value is null if the LiveData
     * holds none yet. Cancel only dismisses.
     */
    private fun showWorkoutConfirmDialog(context: Context, day: TrainingDay) {
        val title = when (day.type) {
            DayType.Rest -> R.string.rest_day_enjoy
            else -> R.string.mark_workout_as_complete
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setPositiveButton(R.string.confirm) { _, _ ->
                AnalyticsManager.getInstance().logEvent("Mark_Workout_Complete")
                LogbookWorkouts.ensureWorkout(viewModel.runs.value, day)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * An empty analyticsEvent skips logging, and the URL is opened either way.
     */
    internal fun openFriendLink(context: Context, item: Challenge) {
        if (item.analyticsEvent.isNotEmpty()) {
            AnalyticsManager.getInstance().logEvent(item.analyticsEvent)
        }
        SupportUtils.openUrl(context, item.url)
    }

    /**
     * Opens ChangeTrainingPlanFragment. TrainingPlanCard's button, the plan card's action text and
     * the GoToTrainingPlanE event all lead here.
     */
    private fun openRenteDor() {
        val renteDorFragment = ChangeTrainingPlanFragment()
        SupportUtils.showFragment(
            renteDorFragment,
            id,
            activity,
            "ChangeTrainingPlanFragment"
        )
    }

    /**
     * Plan card: the current plan's title and description, progress stats once the plan has logged
     * runs, a FAQ button only for NoneToRun plans, and a change-plan action at the bottom.
     */
    @Composable
    private fun trainingPlanCard(context: Context, distanceUnit: String) {
        ActionCard(
            title = StringResource(R.string.my_training_plan).resolve(context),
            content = {
                val plan = viewModel.trainingPlan
                // Observed here so the stats follow the logbook.
                viewModel.runs.observeAsState().value
                val planRuns = viewModel.planRuns
                Text(
                    TrainingText.getCurrentPlanTitle(context),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h6
                )
                Spacer(Modifier.height(MaterialTheme.spacing.small))
                Text(
                    TrainingText.describeCurrentPlan(context, true),
                    modifier = Modifier.alpha(0.6f),
                    style = MaterialTheme.typography.body2
                )
                if (!planRuns.isNullOrEmpty()) {
                    // Skipped when planRuns is null or empty, so a plan with no logged runs shows
                    // no progress circle or stats.
                    Spacer(Modifier.height(MaterialTheme.spacing.medium))
                    trainingPlanStats(planRuns, distanceUnit)
                }
                Spacer(Modifier.height(MaterialTheme.spacing.medium))
                if (plan.type == PlanType.NoneToRun) {
                    // Only NoneToRun plans get this button, and its address comes from the
                    // training_plan_faq_url string resource.
                    Button(
                        onClick = {
                            SupportUtils.openUrl(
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

    /**
     * Places the progress circle on the left, with the stats column filling the rest of the row.
     */
    @Composable
    private fun trainingPlanStats(planRuns: List<Run>, distanceUnit: String) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            progressCircle(planRuns)
            Spacer(Modifier.width(MaterialTheme.spacing.medium))
            progressStats(planRuns, distanceUnit)
        }
    }

    /**
     * Stacks a full primary-colour ring, the determinate progress indicator on top of it and the
     * percentage label in the centre, all at progressCircleSize. The track's stroke width is the
     * indicator's default converted from dp to px, so the track lines up with the arc. A progress
     * of 0.456 shows as 46, because 45.6 is rounded to the nearest whole number before formatting
     * x_percent.
     */
    @Composable
    private fun progressCircle(planRuns: List<Run>) {
        Box(contentAlignment = Alignment.Center) {
            val stroke = Stroke(
                width = with(LocalDensity.current) { ProgressIndicatorDefaults.StrokeWidth.toPx() },
                cap = StrokeCap.Round
            )
            val defaultColor = MaterialTheme.colors.primary
            // Full-circle track drawn behind the progress indicator
            Canvas(Modifier.size(MaterialTheme.spacing.progressCircleSize)) {
                drawCircle(color = defaultColor, style = stroke)
            }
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

    /**
     * The runs row shows completedRunCount from the view model. The distance row sums
     * distanceInMeters over all planRuns before converting: runs of 3000 and 2500 m give 5500 m,
     * which is only then converted to distanceUnit and placed into that unit's label string.
     */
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
                    DistanceUnits.distanceUnitLabel(distanceUnit),
                    planRuns.sumOf { it.distanceInMeters }
                        .let { DistanceUnits.convertDistance(it, distanceUnit) }
                        .toString()
                ).resolve(context),
            )
        }
    }

    /**
     * Integer form of statCard; it converts the value with toString.
     */
    @Composable
    private fun statValue(name: String, value: Int) {
        statCard(name, value.toString())
    }

    /**
     * The name takes all leftover width through weight 1, which pushes the value to the end of the
     * row.
     */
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

    /**
     * Runs is observed before the early return, so the observation also exists when there is no
     * up-next day; a later logbook change that yields an up-next day then recomposes and shows the
     * card. With no up-next day nothing is composed. The action opens the day with workoutEnabled,
     * which the column passes as isPremium.
     */
    @Composable
    private fun upNextCard(context: Context, workoutEnabled: Boolean) {
        // Observed here so the day follows the logbook.
        viewModel.runs.observeAsState().value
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
                    TrainingText.getDayLabel(context, upNext, false)
                ) { openDay(context, upNext, workoutEnabled) }
            })
    }

    /**
     * Hide calls item.hide(). The column drops this card only once viewModel.challenge holds no
     * value, because the column skips a null challenge. The body comes from ChallengeCardContent,
     * invoked in place with the current composer.
     */
    @Composable
    private fun challengeCard(context: Context, item: Challenge) {
        ActionCard(
            title = StringResource(R.string.join_the_challenge).resolve(context),
            dismissText = StringResource(R.string.hide).resolve(context),
            onDismiss = { item.hide() },
            content = { ChallengeCardContent(item, this, context).invoke(currentComposer, 0) })
    }

    /**
     * nudge receives isPremium from the column. The body comes from JustRunCardContent, built with
     * the context and the card scope and invoked in place like the challenge body.
     */
    @Composable
    private fun justRunCard(context: Context, nudge: Boolean) {
        ActionCard(
            title = StringResource(R.string.just_run).resolve(context)
        ) {
            JustRunCardContent(context, this, nudge).invoke(currentComposer, 0)
        }
    }
}
