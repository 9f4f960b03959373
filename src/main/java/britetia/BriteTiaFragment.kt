/*
 * Builds the Compose screen that summarises one logged workout inside a Fragment: details, route
 * map, intervals, distance splits, a pace chart, and Share and Delete buttons. The host sets the
 * workout id and the pending flag through setters, and the view model is built lazily from that
 * id. The root ComposeView hands control to content that calls back into the callX members. Each
 * section is a small class implementing a composable function type: it either skips its group or
 * renders through runComposable and the top-level helpers at the end of the file. Deleting runs on
 * the IO dispatcher, then pops the back stack on the main thread.
 */
package britetia

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme as M2Theme
import androidx.compose.material.Text as M2Text
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.config.AppConfig
import app.ui.compose.runComposable
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.color.MaterialColors
import com.google.maps.android.compose.CameraPositionState
import com.patrykandpatrick.vico.compose.axis.axisLabelComponent
import com.patrykandpatrick.vico.compose.axis.horizontal.rememberBottomAxis
import com.patrykandpatrick.vico.compose.axis.vertical.rememberStartAxis
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.line.lineChart
import com.patrykandpatrick.vico.compose.chart.line.lineSpec
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollSpec
import com.patrykandpatrick.vico.compose.component.shape.shader.verticalGradient
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import com.patrykandpatrick.vico.core.chart.layout.HorizontalLayout
import com.patrykandpatrick.vico.core.chart.values.ChartValues
import com.patrykandpatrick.vico.core.entry.entryModelOf
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import analytics.Analytics
import app.data.ActivitySegment
import app.data.LogbookWorkout
import app.support.StringResource
import app.support.SupportUtils
import app.support.WorkoutText
import app.ui.components.NoneToRunMap
import app.util.DateFormatPattern
import theme.spacing
import app.util.IntervalUtils
import app.util.TimeFormatUtils
import app.util.UnitConverter
import app.workout.model.DistanceSplit
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import share.ShareWorkoutFragment

/**
 * Holds no workout itself; the id and pending flag are plain fields that must be set before the
 * view is created and the view model is first read.
 */
class BriteTiaFragment : Fragment() {

    /**
     * Defaults to 0 until setWorkoutId is called; the view model factory reads it only once, when
     * the view model is first created.
     */
    private var workoutId = 0
    /**
     * Defaults to false; onCreateView reads it to decide whether to clear the holder's pending
     * workout.
     */
    private var editPending = false

    /**
     * True when the summary opens right after a run, which shows the celebration.
     */
    val isEditPending: Boolean get() = editPending

    /**
     * The factory lambda runs lazily on the first access to viewModel, so the workoutId in force
     * at that moment is the one the view model keeps; a later setWorkoutId call does not reach an
     * existing view model.
     */
    val viewModel: BriteTiaViewModel by viewModels {
        BriteTiaViewModelFactory(workoutId, NoneToRunApplication.instance.userRepository)
    }

    /**
     * Call before the view model is first touched, because the lazy factory captures the id only
     * then.
     */
    fun setWorkoutId(id: Int) {
        workoutId = id
    }

    /**
     * Affects onCreateView, so it must be set before the view is created to take effect on this
     * view.
     */
    fun setEditPending(pending: Boolean) {
        editPending = pending
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Pushed over a tab: opaque, and taking the touches its content leaves.
            setBackgroundColor(MaterialColors.getColor(this, android.R.attr.colorBackground))
            // Being clickable makes the root view consume touches that its children do not handle,
            // so they do not reach the tab underneath.
            isClickable = true
            // The finished run's summary is shown: it is no longer pending for the next start.
            if (editPending) state.WorkoutStateHolder.getInstance().pendingWorkout = null
            // The content object is built around this fragment and cast to a composable lambda so
            // that setContent can take it.
            @Suppress("UNCHECKED_CAST")
            setContent(OnCreateViewContent(this@BriteTiaFragment) as @Composable () -> Unit)
        }

    /**
     * The summary list: details, route map, intervals, distance splits, pace chart, then Share and
     * Delete.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun callWorkout(context: Context, workout: LogbookWorkout) {
        // observeAsState yields null until the LiveData holds a value; in that case the function
        // returns and nothing is drawn until a unit arrives and recomposition runs again.
        val unit = AppConfig.getInstance().settings.distanceUnit.observeAsState().value ?: return
        // Null when the workout has no locations, which leaves the bounds and camera unset below.
        val locations = workout.locations?.map { LatLng(it.latitude, it.longitude) }
        // Both holders stay null unless the route has at least two points, and the item classes
        // receive them as nullable references.
        val bounds = Ref.ObjectRef<LatLngBounds?>()
        val camera = Ref.ObjectRef<CameraPositionState?>()
        // With fewer than two points no bounds are built, so a single fix or an empty route never
        // reaches the builder.
        if (locations != null && locations.size >= 2) {
            val routeBounds = Ref.ObjectRef<LatLngBounds>()
            // Each point widens the builder's box; building it needs at least one included point,
            // which the size check above guarantees.
            routeBounds.element = locations.fold(LatLngBounds.builder()) { b, point -> b.include(point) }.build()
            bounds.element = routeBounds.element
            // Keyed on workout.id, so the camera state survives recomposition and is rebuilt only
            // when a different workout is shown.
            camera.element = remember(workout.id, calculation = CameraBoundsProvider(routeBounds))
        }
        val paces = Ref.ObjectRef<List<Double>?>()
        // mapNotNull drops every split for which paceFor returns null, so the chart may have fewer
        // points than there are splits; the list is null when there are no splits at all.
        paces.element = workout.distanceSplits?.mapNotNull { UnitConverter.paceFor(unit, it.distanceMeters, it.durationMs) }
        val intervals = workout.intervals
        val splits = workout.distanceSplits
        // Seven items in fixed order: six item objects built from the values above, then the row
        // with the Share and Delete buttons.
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            item(content = WorkoutTitleItem(this@BriteTiaFragment, context, workout, unit) as @Composable LazyItemScope.() -> Unit)
            item(content = WorkoutRouteMapItem(locations, camera, bounds, this@BriteTiaFragment) as @Composable LazyItemScope.() -> Unit)
            // The boolean passed first is true only when the workout has at least one interval.
            item(content = WorkoutSplitsItem(!intervals.isNullOrEmpty(), this@BriteTiaFragment, context, intervals, unit) as @Composable LazyItemScope.() -> Unit)
            // As with intervals, the first argument is true only for a non-empty split list.
            item(content = WorkoutLapsItem(!splits.isNullOrEmpty(), this@BriteTiaFragment, context, splits, unit) as @Composable LazyItemScope.() -> Unit)
            item(content = WorkoutPacesItem(paces, this@BriteTiaFragment, context, unit) as @Composable LazyItemScope.() -> Unit)
            item(content = WorkoutDividerItem(this@BriteTiaFragment) as @Composable LazyItemScope.() -> Unit)
            item {
                Row(Modifier.fillMaxWidth().padding(vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Button(onClick = ShareRunAction(workout, this@BriteTiaFragment), content = ShareButtonContent(context) as @Composable RowScope.() -> Unit)
                    // The launch uses the fragment's lifecycleScope on the IO dispatcher, so the
                    // repository delete runs off the main thread and is cancelled if the lifecycle
                    // is destroyed first.
                    TextButton(onClick = {
                        lifecycleScope.launch(Dispatchers.IO) { DeleteWorkoutHandler(workout, this@BriteTiaFragment).invokeWithScope(this) }
                    }) {
                        Text(StringResource(R.string.delete_workout).resolve(context))
                    }
                }
            }
        }
    }

    /**
     * The workout's title and date over its details.
     */
    @Composable
    fun callDetails(context: Context, workout: LogbookWorkout, subtitle: String) {
        // The plan-day title comes first, then the start time formatted as a long date, then a
        // divider before the detail rows.
        Text(WorkoutText.describePlanDay(workout, context), style = MaterialTheme.typography.titleLarge)
        Text(TimeFormatUtils.formatDate(Date(workout.startTime), context, DateFormatPattern.Long, true))
        callDelimiter()
        // The details object is invoked directly with the current composer and zero flags, so its
        // skip test never passes and it always renders.
        DetailsContent(workout, this, context, subtitle).invoke(currentComposer, 0)
    }

    /**
     * Shows the route in a full-width box 240 dp tall; the whole route is passed as a single
     * segment list.
     */
    @Composable
    fun callMap(locations: List<LatLng>, cameraState: CameraPositionState, locationBounds: LatLngBounds) {
        Box(Modifier.fillMaxWidth().height(240.dp)) {
            MapContent(listOf(locations), cameraState, locationBounds, 0).invoke(currentComposer, 0)
        }
    }

    /**
     * The string received as subtitle is handed on as the unit used for distances and paces in
     * each row.
     */
    @Composable
    fun callIntervals(context: Context, splits: List<ActivitySegment>, subtitle: String) {
        IntervalsContent(splits, this, context, subtitle, 0).invoke(currentComposer, 0)
    }

    /**
     * The subtitle string becomes the unit argument of each split row, as it does in
     * callIntervals.
     */
    @Composable
    fun callSplits(context: Context, splits: List<DistanceSplit>, subtitle: String) {
        SplitsContent(splits, this, context, subtitle, 0).invoke(currentComposer, 0)
    }

    /**
     * The pace list is drawn with the default typeface, and subtitle is passed as the unit used to
     * format the axis labels.
     */
    @Composable
    fun callPaceChart(context: Context, paceStats: List<Double>, subtitle: String) {
        PaceChart(paceStats, Typeface.DEFAULT, subtitle, context).invoke(currentComposer, 0)
    }

    /**
     * Shared separator with 8 dp of vertical padding, used between rows in every section.
     */
    @Composable
    fun callDelimiter() {
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
    }

    /**
     * Confetti falling once over the summary right after a run.
     */
    @Composable
    fun callConfetti() {
        // Remembered so the progress survives recomposition; it runs from 0 to 1.
        val fall = remember { Animatable(0f) }
        // Keyed on Unit, so the animation starts once when this composable enters composition and
        // takes 3000 ms.
        LaunchedEffect(Unit) { fall.animateTo(1f, tween(3000)) }
        val colors = listOf(Color.Red, Color.Yellow, Color.Green, Color.Blue, Color.Magenta)
        // Once the progress reaches 1, the Canvas leaves composition and the confetti disappears.
        if (fall.value < 1f) Canvas(Modifier.fillMaxSize()) {
            // The 60 pieces get fixed positions from their index, so every showing looks the same.
            for (i in 0 until 60) {
                // The horizontal slot is (i*37) mod 100 percent of the width; for i = 3, 111 mod
                // 100 = 11, giving 0.11 of the width.
                val x = size.width * ((i * 37) % 100) / 100f
                // Each piece starts above the top by an index-based offset and moves down 1.5
                // heights; for i = 3, (159 mod 100)/200 = 0.295, so y runs from -0.295 to 1.205 of
                // the height.
                val y = size.height * (fall.value * 1.5f - ((i * 53) % 100) / 200f)
                // Colours cycle through the five entries by index, and each piece is a 12 by 20
                // pixel rectangle.
                drawRect(colors[i % colors.size], Offset(x, y), Size(12f, 20f))
            }
        }
    }

    /**
     * Forwards the flag to the view model; reading viewModel here creates it if it does not exist
     * yet.
     */
    fun callSetLoadingState(loading: Boolean) {
        viewModel.setLoading(loading)
    }

    /**
     * Wraps the map call as a composable function type; the changed value is fixed when the object
     * is built.
     */
    private class MapContent(
        private val segments: List<*>,
        private val cameraState: CameraPositionState,
        private val bounds: LatLngBounds,
        private val changed: Int
    ) : (Composer, Int) -> Unit {

        override fun invoke(composer: Composer, flags: Int) {
            renderMap(composer, flags)
        }

        fun renderMap(
            composer: Composer,
            flags: Int
        ) {
            // When the flag test passes and the composer is skipping, the map's previous output is
            // kept unchanged.
            if ((flags and 0xB) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The stored changed value is masked before being passed to the map; the true
                // argument is passed through as given.
                NoneToRunMap(segments, cameraState, bounds, true, composer, changed.and(0x70))
            }
        }
    }

    /**
     * Supplies the initial camera for remember; it reads the bounds through the reference only
     * when invoked.
     */
    private class CameraBoundsProvider(
        private val positionBounds: kotlin.jvm.internal.Ref.ObjectRef<LatLngBounds>
    ) : () -> CameraPositionState {

        override fun invoke(): CameraPositionState {
            return CameraPositionState().apply {
                // Centre the camera on the bounds of the recorded route
                val position = CameraPosition.fromLatLngZoom(positionBounds.element.center, 15f)
                this.position = position
            }
        }
    }

    /**
     * Runs on the IO coroutine started from the Delete button.
     */
    private class DeleteWorkoutHandler(
        private val workout: LogbookWorkout,
        private val fragment: BriteTiaFragment
    ) {

        /**
         * The analytics event is logged before the delete, so it is recorded even if the delete
         * throws.
         */
        suspend fun invokeWithScope(scope: CoroutineScope) {
            Analytics.Companion.getInstance().logEvent("Delete_Workout")
            NoneToRunApplication.instance.userRepository.delete(workout)

            // Leave the screen on the main thread once the workout is deleted
            CoroutineScope(Dispatchers.Main).launch {
                RefreshAfterDelete(fragment).invokeWithScope(this)
            }
        }
    }

    /**
     * Leaves the summary screen once the workout is gone.
     */
    private class RefreshAfterDelete(private val fragment: BriteTiaFragment) {

        suspend fun invokeWithScope(scope: CoroutineScope) {
            // Pops the parent manager's back stack, which removes this summary if it is the top
            // entry.
            `callRemoveFragment`(fragment)
        }
    }

    /**
     * Renders the detail rows: time and cadence always, distance and average pace for outdoor
     * runs, and run and walk paces when intervals exist.
     */
    private class DetailsContent(
        private val workout: LogbookWorkout,
        private val fragment: BriteTiaFragment,
        private val context: Context,
        private val preferredUnit: String
    ) : (Composer, Int) -> Unit {
        override fun invoke(composer: Composer, i: Int) {
            renderDetails(composer, i)
        }

        fun renderDetails(composer: Composer, changed: Int) {
            // When the flag test passes and the composer is skipping, the rows are not rebuilt and
            // the earlier output stays.
            if ((changed and 0xB) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val movingTime = TimeFormatUtils.formatDuration(workout.durationMs)
                // A null cadence is shown as the unknown-value string rather than a number.
                val cadence = UnitConverter.stepsPerMinute(workout.steps, workout.durationMs)

                `callWorkoutDetailsRow`(
                    `this`= fragment,
                    title1 = StringResource(R.string.total_time).resolve(context),
                    value1 = movingTime,
                    title2 = StringResource(R.string.average_steps_per_minute).resolve(context),
                    value2 = (if (cadence != null) cadence.toString() else null) ?: StringResource(R.string.unknown_value).resolve(context),
                    composer = composer,
                    changed = 32768
                )
                `callDelimiter`(fragment, composer, 8)

                // Indoor workouts stop after the first row and its divider.
                if (workout.isOutdoor) {
                    val unknownValue = StringResource(R.string.unknown_value)
                    val distanceMeters = workout.distanceInMeters
                    // A null average pace falls back to the unknown-value string in the row below.
                    val averagePace = WorkoutText.averagePace(workout, preferredUnit)

                    `callWorkoutDetailsRow`(
                        `this`= fragment,
                        title1 = StringResource(R.string.distance).resolve(context),
                        value1 = StringResource(
                            UnitConverter.distanceUnitLabel(preferredUnit),
                            UnitConverter.convertDistance(distanceMeters, preferredUnit).toString()
                        ).resolve(context),
                        title2 = StringResource(R.string.average_pace).resolve(context),
                        value2 = (if (averagePace != null) UnitConverter.formatPace(averagePace, preferredUnit) else unknownValue)
                            .resolve(context),
                        composer = composer,
                        changed = 32768
                    )
                    `callDelimiter`(fragment, composer, 8)

                    // The run and walk row appears only for outdoor workouts that have at least
                    // one interval.
                    if (!workout.intervals.isNullOrEmpty()) {
                        var runPace = StringResource(R.string.unknown_value)
                        var walkPace = StringResource(R.string.unknown_value)
                        // Run and walk paces are only shown for workouts that were not edited
                        if (workout.isEdited != true) {
                            val runPaceValue = WorkoutText.markedSegmentsPace(workout, preferredUnit)
                            if (runPaceValue != null) {
                                runPace = UnitConverter.formatPace(runPaceValue, preferredUnit)
                            }
                            val walkPaceValue = WorkoutText.unmarkedSegmentsPace(workout, preferredUnit)
                            if (walkPaceValue != null) {
                                walkPace = UnitConverter.formatPace(walkPaceValue, preferredUnit)
                            }
                        }

                        `callWorkoutDetailsRow`(
                            `this`= fragment,
                            title1 = StringResource(R.string.run_pace).resolve(context),
                            value1 = runPace.resolve(context),
                            title2 = StringResource(R.string.walk_pace).resolve(context),
                            value2 = walkPace.resolve(context),
                            composer = composer,
                            changed = 32768
                        )
                    }
                }
            }
        }
    }

    /**
     * Lists the interval segments as numbered rows, each followed by its type label in the
     * interval's colour.
     */
    private class IntervalsContent(
        private val segments: List<ActivitySegment>,
        private val fragment: BriteTiaFragment,
        private val context: Context,
        private val preferredUnit: String,
        private val changed: Int
    ) : (Composer, Int) -> Unit {

        override fun invoke(composer: Composer, i: Int) {
            renderIntervals(composer, i)
        }

        fun renderIntervals(composer: Composer, flags: Int) {
            if ((flags and 0xB) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // runComposable runs the column within the supplied composer, since invoke is
                // called as a plain function.
                runComposable(composer) { Column(Modifier.fillMaxWidth()) {
                    // Each row gets the index, a distance defaulting to 0 when missing, and whole
                    // seconds from the timestamp.
                    segments.forEachIndexed { index, segment ->
                        IndexTimePaceDistance(
                            `this` = fragment,
                            context = context,
                            currentIndex = index,
                            distanceMeters = segment.distanceInMeters ?: 0L,
                            seconds = segment.timestamp / 1000,
                            preferredUnit = preferredUnit,
                            textBlock = composableLambda(composer, 1068649570, true, IntervalItem(segment, context)),
                            composer = composer,
                            changed = (changed.shl(0x6).and(0xE000)) or 0x230008,
                            changed1 = 0
                        )
                        // Dividers go only between rows: three segments give two dividers, and a
                        // single segment gives none.
                        if (index < segments.size - 1) {
                            `callDelimiter`(fragment, composer, 8)
                        }
                    }
                } }
            }
        }
    }

    /**
     * The label block placed at the end of each interval row.
     */
    private class IntervalItem(
        private val segment: ActivitySegment,
        private val context: Context
    ) : (Composer, Int) -> Unit {

        override fun invoke(composer: Composer, i: Int) {
            renderInterval(composer, i)
        }

        fun renderInterval(composer: Composer, changed: Int) {
            if ((changed and 0xB) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The text comes from the label resource for the segment's type, and its colour
                // from the segment itself.
                val text = StringResource(IntervalUtils.getLabelResIdForType(segment.type)).resolve(context)
                val style = runComposable(composer) { M2Theme.typography }.body2
                val color = runComposable(composer) { IntervalUtils.getColorForLogbookInterval(segment) }
                runComposable(composer) {
                    M2Text(text, Modifier.padding(start = M2Theme.spacing.small), color, style = style)
                }
            }
        }
    }

    /**
     * Draws the split paces as a line chart whose vertical-axis labels are formatted as paces.
     */
    private class PaceChart(
        private val paces: List<Number>,
        private val typeface: Typeface,
        private val preferredUnit: String,
        private val context: Context
    ) : (Composer, Int) -> Unit {

        override fun invoke(composer: Composer, i: Int) {
            renderPaceChart(composer, i)
        }

        fun renderPaceChart(composer: Composer, changed: Int) {
            if ((changed and 0xB) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Each pace becomes one chart entry, in list order.
                val numbers = paces.toTypedArray()
                val model = entryModelOf(*numbers)
                val marker = runComposable(composer) { rememberMarker() }
                val lineColor = runComposable(composer) { M2Theme.colors }.primary
                // Area under the line fades from translucent to transparent
                val gradientColors = arrayOf(
                    lineColor.copy(alpha = 0.4f),
                    lineColor.copy(alpha = 0f)
                )
                // The line uses the theme's primary colour, and the gradient below fills the area
                // under it.
                val line = runComposable(composer) {
                    lineChart(
                        listOf(
                            lineSpec(lineColor = lineColor, lineBackgroundShader = verticalGradient(gradientColors))
                        )
                    )
                }
                // Every start-axis value is passed through formatAxisLabel, so labels read as
                // paces in the chosen unit rather than raw numbers.
                val valueFormatter = AxisValueFormatter<AxisPosition.Vertical.Start> { value, chartValues ->
                    formatAxisLabel(preferredUnit, context, value, chartValues)
                }
                val startAxis = runComposable(composer) {
                    rememberStartAxis(label = axisLabelComponent(typeface = typeface), valueFormatter = valueFormatter)
                }
                // The bottom axis has no label, tick or guideline.
                val bottomAxis = runComposable(composer) { rememberBottomAxis(label = null, tick = null, guideline = null) }
                // FullWidth layout together with disabled scrolling keeps all points within the
                // visible width.
                val zoomState = HorizontalLayout.FullWidth()

                runComposable(composer) {
                    Chart(
                        line, model, startAxis = startAxis, bottomAxis = bottomAxis, marker = marker,
                        chartScrollSpec = rememberChartScrollSpec(false), horizontalLayout = zoomState
                    )
                }
            }
        }

        companion object {
            fun formatAxisLabel(
                preferredUnit: String,
                context: Context,
                value: Float,
                chartValues: ChartValues
            ): CharSequence {
                // The axis value is treated as a pace and formatted in the preferred unit;
                // chartValues is not read.
                return UnitConverter.formatPace(value.toDouble(), preferredUnit).resolve(context).toString()
            }
        }
    }

    /**
     * Lists the distance splits as numbered rows of time, pace and distance with no label block.
     */
    private class SplitsContent(
        private val splits: List<DistanceSplit>,
        private val fragment: BriteTiaFragment,
        private val context: Context,
        private val preferredUnit: String,
        private val changed: Int
    ) : (Composer, Int) -> Unit {

        override fun invoke(composer: Composer, i: Int) {
            renderSplits(composer, i)
        }

        fun renderSplits(composer: Composer, flags: Int) {
            if ((flags and 0xB) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                runComposable(composer) { Column(Modifier.fillMaxWidth()) {
                    // Durations are divided down to whole seconds, so 61999 ms shows as 61 s and
                    // the pace is computed from 61000 ms.
                    splits.forEachIndexed { index, split ->
                        IndexTimePaceDistance(
                            `this` = fragment,
                            context = context,
                            currentIndex = index,
                            distanceMeters = split.distanceMeters,
                            seconds = split.durationMs / 1000,
                            preferredUnit = preferredUnit,
                            textBlock = null,
                            changed = changed.shl(0x6).and(0xE000) or 0x200008,
                            changed1 = 0x20,
                            composer = composer
                        )
                        // As for intervals, a divider goes between consecutive splits but not
                        // after the last.
                        if (index < splits.size - 1) {
                            `callDelimiter`(fragment, composer, 8)
                        }
                    }
                } }
            }
        }
    }

    /**
     * Content of the Share button: the share-workout string.
     */
    private class ShareButtonContent(
        private val context: Context
    ) : (RowScope, Composer, Int) -> Unit {

        override fun invoke(
            button: RowScope,
            composer: Composer,
            changed: Int
        ) {
            renderShareButton(button, composer, changed)
        }

        fun renderShareButton(
            buttonScope: RowScope,
            composer: Composer,
            changed: Int
        ) {
            // The test uses its own mask; when it passes and the composer is skipping, the label
            // is not redrawn.
            if ((changed and 0x51) == 0x10 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                runComposable(composer) { M2Text(StringResource(R.string.share_workout).resolve(context)) }
            }
        }
    }

    /**
     * Click handler for Share; it builds a fresh share fragment every time it is clicked.
     */
    private class ShareRunAction(
        private val workout: LogbookWorkout,
        private val fragment: BriteTiaFragment
    ) : () -> Unit {

        override fun invoke() {
            ShareWorkoutFragment().apply {
                // The workout must be set before showFragment so that the new fragment has it from
                // the start.
                this.workout = this@ShareRunAction.workout
                // This fragment's id is passed as the container id, and the share fragment is
                // shown under the tag "ShareRunFragment".
                SupportUtils.showFragment(this, fragment.id, fragment.activity, "ShareRunFragment")
            }
        }
    }
}

// Static forms of the fragment's composable members, as the content classes above call them.

private fun callDelimiter(fragment: BriteTiaFragment, composer: Composer, changed: Int) =
    runComposable(composer) { fragment.callDelimiter() }

/**
 * popBackStack is asynchronous, so the summary leaves when the fragment manager next runs its
 * pending operations.
 */
private fun callRemoveFragment(fragment: BriteTiaFragment) {
    fragment.parentFragmentManager.popBackStack()
}

/**
 * A stat row of two columns, each a title over its value.
 */
private fun callWorkoutDetailsRow(
    `this`: BriteTiaFragment, title1: String, value1: String, title2: String, value2: String,
    composer: Composer, changed: Int
) = runComposable(composer) {
    // The two columns share the width equally through weight 1 each, so title1 and value1 sit on
    // the left, and title2 and value2 on the right.
    Row(Modifier.fillMaxWidth()) {
        for ((title, value) in listOf(title1 to value1, title2 to value2)) {
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.labelMedium)
                Text(value, style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}

/**
 * One numbered row: time, pace and distance, then the optional label block.
 */
private fun IndexTimePaceDistance(
    `this`: BriteTiaFragment, context: Context, currentIndex: Int, distanceMeters: Long, seconds: Long,
    preferredUnit: String, textBlock: ((Composer, Int) -> Any?)?, composer: Composer, changed: Int, changed1: Int
) = runComposable(composer) {
    // Seconds are turned back into milliseconds for paceFor, and a null result shows the
    // unknown-value string.
    val pace = UnitConverter.paceFor(preferredUnit, distanceMeters, seconds * 1000)
    // Column weights 0.5, 1, 1 and 1 make the index half as wide as each of the other three
    // fields.
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The index is shown counting from one, so the first row reads 1.
        Text("${currentIndex + 1}", Modifier.weight(0.5f))
        Text(TimeFormatUtils.formatElapsed(seconds * 1000), Modifier.weight(1f))
        Text(
            (if (pace != null) UnitConverter.formatPace(pace, preferredUnit) else StringResource(R.string.unknown_value)).resolve(context),
            Modifier.weight(1f)
        )
        // The distance is converted to the preferred unit and inserted into that unit's label
        // resource.
        Text(
            StringResource(
                UnitConverter.distanceUnitLabel(preferredUnit),
                UnitConverter.convertDistance(distanceMeters, preferredUnit).toString()
            ).resolve(context),
            Modifier.weight(1f)
        )
        // The optional block, when present, is the interval label and comes last in the row;
        // splits pass null and show none.
        textBlock?.invoke(currentComposer, 0)
    }
}
