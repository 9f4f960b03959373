package britetia

import android.content.Context
import android.graphics.Typeface
import androidx.compose.foundation.layout.Column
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
import app.ui.theme.spacing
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
import share.ShareWorkoutFragment

class BriteTiaFragment : Fragment() {

    /**
     * Composable lambda that draws the recorded route from the captured segments, camera state and
     * bounds.
     */
    private class MapContent(
        private val segments: List<*>,
        private val cameraState: lc.b_2,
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
            // Compose reports change state in these flag bits. When they say nothing changed and
            // the composer allows skipping, the map keeps its previous output. Any other
            // combination redraws it.
            if ((flags and 0xB) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Only the 0x70 bits of the captured change flags are passed on to the map call.
                NoneToRunMap(segments, cameraState, bounds, true, composer, (lc.b_2.i shl 0x3) or 0xE08 or (changed.and(0x70)))
            }
        }
    }

    private class CameraBoundsProvider(
        private val positionBounds: kotlin.jvm.internal.Ref.ObjectRef<LatLngBounds>
    ) : () -> lc.b_2 {

        /**
         * The bounds are read from the ref each time this is invoked, not when the provider is
         * built, so the latest bounds stored in it are used.
         */
        override fun invoke(): lc.b_2 {
            return lc.b_2().apply {
                // Centre the camera on the bounds of the recorded route
                val position = CameraPosition.fromLatLngZoom(positionBounds.element.center, 15f)
                i(position)
            }
        }
    }

    private class DeleteWorkoutHandler(
        private val workout: LogbookWorkout,
        private val fragment: BriteTiaFragment
    ) {

        suspend fun invokeWithScope(scope: CoroutineScope) {
            // The event is logged before the delete runs, so it is recorded even if the delete
            // throws.
            Analytics.Companion.getInstance().logEvent("Delete_Workout")
            NoneToRunApplication.Companion.getInstance().getUserRepository().deleteWorkout(workout)

            // Leave the screen on the main thread once the workout is deleted
            CoroutineScope(Dispatchers.Main).launch {
                RefreshAfterDelete(fragment).invokeWithScope(this)
            }
        }
    }

    private class RefreshAfterDelete(private val fragment: BriteTiaFragment) {

        suspend fun invokeWithScope(scope: CoroutineScope) {
            `callRemoveFragment`(fragment)
        }
    }

    /**
     * Details block. Total time and cadence always show. Distance and average pace show only for
     * outdoor workouts. Run and walk pace show only when the workout also has intervals.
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
            // Same skip rule as the map: unchanged flags plus a skipping composer reuse the last
            // output.
            if ((changed and 0xB) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val movingTime = TimeFormatUtils.formatDuration(workout.getDurationMs())
                val cadence = UnitConverter.stepsPerMinute(workout.getSteps(), workout.getDurationMs())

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

                if (workout.isOutdoor()) {
                    val unknownValue = StringResource(R.string.unknown_value)
                    val distanceMeters = workout.getDistanceInMeters()
                    val averagePace = WorkoutText.averagePace(workout, preferredUnit)

                    `callWorkoutDetailsRow`(
                        `this`= fragment,
                        title1 = StringResource(R.string.distance).resolve(context),
                        value1 = StringResource(
                            UnitConverter.distanceUnitRes(preferredUnit),
                            UnitConverter.convertDistance(distanceMeters, preferredUnit).toString()
                        ).resolve(context),
                        title2 = StringResource(R.string.average_pace).resolve(context),
                        value2 = (if (averagePace != null) UnitConverter.formatPace(averagePace, preferredUnit) else unknownValue)
                            .resolve(context),
                        composer = composer,
                        changed = 32768
                    )
                    `callDelimiter`(fragment, composer, 8)

                    // A null interval list and an empty one both hide the run/walk row.
                    if (!workout.getIntervals().isNullOrEmpty()) {
                        // Both paces start as unknown, so edited workouts and paces that cannot be
                        // computed show the unknown value.
                        var runPace = StringResource(R.string.unknown_value)
                        var walkPace = StringResource(R.string.unknown_value)
                        // Run and walk paces are only shown for workouts that were not edited
                        if (workout.getEdited() != true) {
                            // A null edited flag counts as not edited, so paces are computed for
                            // it.
                            val runPaceValue = WorkoutText.runPace(workout, preferredUnit)
                            if (runPaceValue != null) {
                                runPace = UnitConverter.formatPace(runPaceValue, preferredUnit)
                            }
                            val walkPaceValue = WorkoutText.walkPace(workout, preferredUnit)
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
     * Lists each activity segment with its index, time, pace and distance, and a coloured label
     * naming the segment type.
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
                Column(Modifier.fillMaxWidth()) {
                    segments.forEachIndexed { index, segment ->
                        IndexTimePaceDistance(
                            `this` = fragment,
                            context = context,
                            currentIndex = index,
                            distanceMeters = segment.getDistanceMeters(),
                            seconds = segment.getDurationSeconds(),
                            preferredUnit = preferredUnit,
                            textBlock = composableLambda(composer, 1068649570, true, IntervalItem(segment, context)),
                            composer = composer,
                            changed = (changed.shl(0x6).and(0xE000)) or 0x230008,
                            changed1 = 0
                        )
                        // Delimiters go between rows only. A single segment gets none, and an
                        // empty list draws nothing inside the column.
                        if (index < segments.size - 1) {
                            `callDelimiter`(fragment, composer, 8)
                        }
                    }
                }
            }
        }
    }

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
                // The label text comes from the segment type, and its colour from the segment
                // itself.
                val text = StringResource(IntervalUtils.intervalNameRes(segment.getType())).resolve(context)
                val style = h0.f1_2.a.c(composer, h0.f1_2.b).a()
                val color = IntervalUtils.intervalColor(segment, composer, ActivitySegment.`$stable` or 0x30)
                h0.m2_2.b(
                    text,
                    Modifier.padding(start = h0.f1_2.a.spacing(composer, h0.f1_2.b).small),
                    color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style,
                    composer, 0, 0, 65528
                )
            }
        }
    }

    /**
     * Line chart of the given paces. Start-axis labels are formatted as paces in the preferred
     * unit.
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
                // The paces are spread into the chart model in list order, one point per entry.
                val numbers = paces.toTypedArray()
                val model = de.f_2.a(*numbers)
                val marker = rememberMarker(composer, 0)
                val lineColor = h0.f1_2.a.a(composer, h0.f1_2.b).j()
                // Area under the line fades from translucent to transparent
                val gradientColors = arrayOf(
                    f1.f0_2.h(f1.f0_2.p(h0.f1_2.a.a(composer, h0.f1_2.b).j(), 0.4f, 0f, 0f, 0f, 14, null)),
                    f1.f0_2.h(f1.f0_2.p(h0.f1_2.a.a(composer, h0.f1_2.b).j(), 0f, 0f, 0f, 0f, 14, null))
                )
                // The chart has a single line, drawn in the theme colour with the fading area
                // fill.
                val line = sc.a_2.b(
                    listOf(
                        sc.a_2.d(
                            lineColor, 0f, wc.c_2.b(gradientColors, null, 2, null), 0, null, 0f, null, null,
                            null, 0f, null, 2042, null
                        )
                    ),
                    0f, null, null, null, null, composer, 8, 62
                )
                val valueFormatter = dd.a_2 { value, chartValues ->
                    formatAxisLabel(preferredUnit, context, value, chartValues)
                }
                val startAxis = pc.a_2.a(
                    nc.a_2.b(0L, 0L, null, null, 0, 0f, 0f, 0f, 0f, typeface, null, composer, 1073741824, 0, 1535),
                    null, null, 0f, null, valueFormatter, null, null, null, null, 0f, null, null,
                    composer, 262152, 0, 8158
                )
                val bottomAxis = oc.a_2.a(null, null, null, 0f, null, null, null, null, null, 0f, null, composer, 24966, 0, 2026)
                val zoomState = md.a_2.b_2()

                qc.a_2.a(
                    line, model, null, startAxis, null, null, bottomAxis, marker, null, null,
                    tc.b_2.a(false, null, null, null, composer, 6, 14),
                    false, null, null, null, null, zoomState, null,
                    composer, 18878536, 2097152, 195380
                )
            }
        }

        companion object {
            fun formatAxisLabel(
                preferredUnit: String,
                context: Context,
                value: Float,
                chartValues: pd.b_2
            ): CharSequence {
                // Axis values arrive as Float and are widened to Double before the pace formatter
                // is applied.
                return UnitConverter.formatPace(value.toDouble(), preferredUnit).resolve(context).toString()
            }
        }
    }

    /**
     * Distance splits listed like intervals, but with no segment label, since no text block is
     * passed.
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
                Column(Modifier.fillMaxWidth()) {
                    splits.forEachIndexed { index, split ->
                        IndexTimePaceDistance(
                            `this` = fragment,
                            context = context,
                            currentIndex = index,
                            distanceMeters = split.getDistanceMeters(),
                            seconds = split.getDurationSeconds(),
                            preferredUnit = preferredUnit,
                            textBlock = null,
                            changed = changed.shl(0x6).and(0xE000) or 0x200008,
                            changed1 = 0x20,
                            composer = composer
                        )
                        // As with intervals, a delimiter is drawn only between two splits, never
                        // after the last one.
                        if (index < splits.size - 1) {
                            `callDelimiter`(fragment, composer, 8)
                        }
                    }
                }
            }
        }
    }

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
            // This lambda also receives a RowScope, so the skip check uses its own mask and
            // expected value.
            if ((changed and 0x51) == 0x10 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                h0.m2_2.b(
                    StringResource(R.string.share_workout).resolve(context),
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 0, 0, 131070
                )
            }
        }
    }

    /**
     * Opens the share screen for this workout.
     */
    private class ShareRunAction(
        private val workout: LogbookWorkout,
        private val fragment: BriteTiaFragment
    ) : () -> Unit {

        override fun invoke() {
            ShareWorkoutFragment().apply {
                setWorkout(workout)
                // The share screen is shown under the fixed tag "ShareRunFragment".
                SupportUtils.showFragment(this, fragment.H(), fragment.q(), "ShareRunFragment")
            }
        }
    }
}
