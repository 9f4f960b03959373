package com.teltanor.nonetorun.ui.tabs.today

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
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.rememberCameraPositionState
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.databinding.FragmentTodayBinding

import components.PrimaryButton
import components.RouteMap
import components.cardPadding

import data.Day

import app.util.DateFormatPattern as DateStyle
import app.util.TimeFormatUtils as RunFormatter

import java.util.Date

import kotlinx.coroutines.flow.collectLatest

import model.Run

import theme.spacing
import theme.AppTheme as N2rTheme
import app.ui.components.AppCard as N2rCard

import app.support.SupportUtils as Links
import util.RunTexts
import app.support.StringResource

/**
 * Today is the root tab, so Back leaves for the home screen instead of popping this fragment.
 */
class TodayFragment : Fragment() {
    private lateinit var viewModel: TodayViewModel
    private var binding: FragmentTodayBinding? = null

    /**
     * Enabled from creation, so it handles every Back press while registered.
     */
    private val customBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // close the app and no move back for today tab
                startActivity(
                    Intent(Intent.ACTION_MAIN).apply {
                        addCategory(Intent.CATEGORY_HOME)
                        // A home intent started from here must run in its own task, not on this
                        // activity's stack.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    },
                )
                // Finishing the activity keeps Back from returning to it when the app is opened
                // again.
                requireActivity().finish()
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // override default back button behavior
        requireActivity().onBackPressedDispatcher.addCallback(this, customBackPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding =
            FragmentTodayBinding.inflate(inflater, container, false).apply {
                // Data binding observes with the view's lifetime, so it stops when the view is
                // destroyed, not the fragment.
                lifecycleOwner = viewLifecycleOwner
                // Two fixed slots, hidden until a model fills them; the list from
                // todayUiModelsFlow is placed by index, so it must not hold more items than there
                // are slots.
                repeat(2) {
                    ComposeView(requireContext()).also {
                        todayContainer.addView(it)
                        it.visibility = View.GONE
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
        // Built directly rather than through a provider, so each new view gets a fresh
        // TodayViewModel and no state carries over.
        viewModel =
            TodayViewModel(
                requireActivity().application,
                requireActivity().intent,
            )
        binding?.vm = viewModel
        collectVmLoading()
        collectVmTodayUiModels()
        collectVmTodayUiSingleEvent()
    }

    private fun collectVmLoading() {
        launchAndRepeatWithViewLifecycle {
            viewModel.loading.collect {
                // Any state other than IDLE shows the refresh spinner; the current state is read
                // instead of the emitted value.
                binding?.todayRefresh?.isRefreshing = !viewModel.loading.isIn(LoadingState.IDLE)
            }
        }
    }

    private fun collectVmTodayUiModels() {
        launchAndRepeatWithViewLifecycle {
            // A newer list cancels work on an older one, so only the latest models are bound.
            viewModel.todayUiModelsFlow.collectLatest { todayUiModel ->
                todayUiModel.mapIndexed { i, item ->
                    (binding?.todayContainer?.getChildAt(i) as ComposeView).apply {
                        // Slots stay hidden until a model arrives for their index.
                        visibility = View.VISIBLE
                        setContent {
                            N2rTheme {
                                Surface(modifier = Modifier.fillMaxWidth()) {
                                    when (item) {
                                        is TodayUiModel.PaywallItem -> PaywallCard(context)
                                        is TodayUiModel.TrainingPlanItem -> TrainingPlanCard(context)
                                        is TodayUiModel.LastRunItem ->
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

    private fun collectVmTodayUiSingleEvent() {
        launchAndRepeatWithViewLifecycle {
            viewModel.todayUiSingleEvent.collect { event ->
                when (event) {
                    is TodayUiSingleEvent.GoToCreateAccountE -> invokeCreateAccount()
                    is TodayUiSingleEvent.GoToTrainingPlanE -> invokeOpenTrainingPlan(false)
                    is TodayUiSingleEvent.GoToLatestDayE -> invokeGoToLatestDay()
                    is TodayUiSingleEvent.SnackBarE -> event.showSnackBar(this@TodayFragment)
                }
            }
        }
    }

    @Composable
    private fun PaywallCard(context: Context) {
        N2rCard {
            Text(
                text = StringResource(R.string.become_a_runner_for_life).asString(context),
                fontWeight = FontWeight.a(),
                style = MaterialTheme.typography.h(),
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
            Text(
                modifier = Modifier.alpha(0.6f),
                text = StringResource(R.string.become_a_runner_for_life_subtitle).asString(context),
                style = MaterialTheme.typography.j(),
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
            PrimaryButton(StringResource(R.string.redeem_your_free_week).asString(context)) {
                invokeOpenPaywall()
            }
        }
    }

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
                    text = StringResource(R.string.last_run).asString(context),
                    color = MaterialTheme.colorScheme.j(),
                    style = MaterialTheme.typography.j(),
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                Text(
                    text = RunTexts.title(day, context),
                    fontWeight = FontWeight.a(),
                    style = MaterialTheme.typography.a(),
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = RunTexts.subtitle(day, label, context),
                        style = MaterialTheme.typography.a(),
                    )

                    Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))

                    Text(
                        text = StringResource(R.string.bullet_delimiter).asString(context),
                        style = MaterialTheme.typography.a(),
                    )

                    Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))

                    Text(
                        text = RunFormatter.formatDuration(day.duration),
                        style = MaterialTheme.typography.a(),
                    )
                }
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                Text(
                    text = RunFormatter.formatDate(Date(day.timestamp), context, DateStyle.Long, true),
                    modifier = Modifier.alpha(0.6f),
                    style = MaterialTheme.typography.j(),
                )
            }

            val locations: List<LatLng>? =
                day.locations?.map { location ->
                    LatLng(
                        location.latitude,
                        location.longitude,
                    )
                }
            // Assigned before rememberCameraPositionState runs its initializer, which reads it.
            var bounds: LatLngBounds? = null
            // Null when the run has no points, which also hides the map below.
            val cameraState =
                if (!locations.isNullOrEmpty()) {
                    val boundsBuilder = LatLngBounds.Builder()
                    for (location in locations) {
                        boundsBuilder.include(location)
                    }
                    // Bounds cover every point; the camera starts at their center at zoom 12.
                    bounds = boundsBuilder.build()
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

    @Composable
    private fun TrainingPlanCard(context: Context) {
        N2rCard {
            // open the training plan FAQ
            TextButton(
                modifier =
                    Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .padding(bottom = 8.dp),
                onClick = { Links.invokeInternalLink(context, "https://www.app.example/android-support") },
            ) {
                Text(
                    modifier = Modifier.alpha(0.6f),
                    text = StringResource(R.string.n2r_training_plan_faq).asString(context),
                    textAlign = TextAlign.a(),
                    style = MaterialTheme.typography.j(),
                )
            }
            // go to change training plan
            Button(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                onClick = { invokeOpenTrainingPlanChange() },
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Color(context.getColor(R.color.second_color)),
                        contentColor = Color.White,
                    ),
            ) {
                Text(
                    text = StringResource(R.string.change_training_plan).asString(context),
                    color = Color.White,
                )
            }
        }
    }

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

    @Suppress("unused")
    @Composable
    private fun OpenDay(
        context: Context,
        day: Day,
        edit: Boolean = false,
        content: @Composable () -> Unit,
    ) {
        Column(
            modifier =
                Modifier.clickable { invokeOpenDay(context, day, edit) },
        ) {
            content.invoke()
        }
    }
}
