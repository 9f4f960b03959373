/*
 * A full-screen dialog that lets the user edit an interval run plan made of warm-up, run and walk
 * durations and a repeat count. CustomizeRun observes the stored plan from the app settings and
 * turns it into a CustomizeConfiguration, and each value goes to its own picker. When a picker
 * changes, onPickerChanged takes that one new value and keeps the other three from the
 * configuration. It then writes a rebuilt plan back to settings, and the observed state redraws
 * the pickers. Durations move between milliseconds in the plan and hours, minutes and seconds in
 * the pickers through toMillis and toPickerTime.
 */
package run.settings.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.config.AppConfig
import app.util.TimeFormatUtils
import app.support.StringResource
import theme.AppTheme
import theme.spacing
import app.workout.model.WorkoutInterval
import app.workout2.TrainingPlans
import com.teltanor.nonetorun.R
import pickers.Hours
import pickers.OnBoardingRepeatPicker
import pickers.OnBoardingTimePicker
import pickers.PickerTime

class CustomizeRunFragment : DialogFragment() {

    /**
     * Adds the hours, minutes and seconds, each converted to milliseconds, so a picker value
     * becomes one duration for the plan; it runs the opposite way to toPickerTime.
     */
    fun toMillis(hours: Hours): Long {
        return (TimeFormatUtils.hoursToMillis(hours.hours) + TimeFormatUtils.minutesToMillis(hours.minutes) + TimeFormatUtils.secondsToMillis(hours.seconds));
    }

    /**
     * Hours are kept whole, as the picker's range allows. For example, 3,725,000 ms is 3725 s, which
     * gives 1 h 2 m 5 s.
     */
    fun toPickerTime(interval: WorkoutInterval): PickerTime {
        val seconds = TimeFormatUtils.millisToSeconds(interval.duration)
        val second = seconds % 60
        // Dividing before taking the remainder drops the whole hours, so the minutes stay within
        // 0..59.
        val minute = seconds / 60 % 60
        val hour = seconds / 3600


        return PickerTime(hour, minute, second)
    }

    /**
     * Only the picker that changed supplies a new value; the other three come from the
     * configuration captured when the pickers were composed. Time pickers must pass Hours and the
     * repeat picker a Number, since the value is cast without a check.
     */
    private fun onPickerChanged(
        pickerType: PickerType,
        configuration: CustomizeConfiguration,
        value: Any?
    ) {

        // These zero starting values are always overwritten, because the when below covers every
        // PickerType.
        var warmupInterval = 0L
        var runInterval = 0L
        var walkInterval = 0L
        var repeat = 0
        when (pickerType) {
            PickerType.WARMUP -> {
                warmupInterval = (value as Hours).run { toMillis(this) }
                runInterval = configuration.runInterval.duration
                walkInterval = configuration.walkInterval.duration
                repeat = configuration.repeatCount
            }

            PickerType.RUN -> {
                warmupInterval = configuration.warmupInterval.duration
                runInterval = (value as Hours).run { toMillis(this) }
                walkInterval = configuration.walkInterval.duration
                repeat = configuration.repeatCount
            }

            PickerType.WALK -> {
                warmupInterval = configuration.warmupInterval.duration
                runInterval = configuration.runInterval.duration
                walkInterval = (value as Hours).run { toMillis(this) }
                repeat = configuration.repeatCount
            }

            PickerType.REPEAT -> {
                warmupInterval = configuration.warmupInterval.duration
                runInterval = configuration.runInterval.duration
                walkInterval = configuration.walkInterval.duration
                repeat = (value as Number).toInt()
            }
        }

        // A plan whose three durations add up to zero is never saved. For example, setting the run
        // picker to 0 while warm-up and walk are both 0 leaves the stored plan unchanged.
        if (warmupInterval + runInterval + walkInterval == 0L) return
        // Saving updates the observed settings, which recomposes CustomizeRun with the new values.
        AppConfig.getInstance().settings.setIntervalRunConfiguration(
            TrainingPlans.createPlans(warmupInterval, runInterval, walkInterval, repeat))

    }

    @Composable
    fun CustomizeRun(
        context: Context,
    ) {
        // The stored list must hold at least two plans, and the second must hold at least two
        // intervals. The first plan's first interval is the warm-up, the second plan's first and
        // second intervals are run and walk, and the list size minus one is the repeat count. For
        // example, a list of 6 plans shows 5 repeats. Nothing is drawn until the settings hold a
        // value.
        val configuration =
            AppConfig.getInstance().settings.intervalRunConfiguration.observeAsState().value?.let {
                CustomizeConfiguration(
                    it[0].intervals[0],
                    it[1].intervals[0],
                    it[1].intervals[1],
                    it.size - 1
                )
            }
                ?: return

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(MaterialTheme.spacing.screenPadding)
        ) {
            // The weighted scrolling column takes only the space left by the button row, so the
            // close button stays below the pickers however long they are.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .weight(1f)
            ) {
                TimePicker(PickerType.WARMUP, StringResource(R.string.warmup_hms), configuration.warmupInterval, configuration)
                TimePicker(PickerType.RUN, StringResource(R.string.run_hms), configuration.runInterval, configuration)
                TimePicker(PickerType.WALK, StringResource(R.string.walk_hms), configuration.walkInterval, configuration)
                RepeatPicker(configuration.repeatCount, configuration)
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each picker change is saved as it happens, so closing has nothing left to apply.
                TextButton(onClick = { dismiss() }) {
                    Text(StringResource(R.string.close).resolve(context))
                }
            }
        }
    }

    /**
     * The picker keeps repeats within 1..100, and each change reaches onPickerChanged as a REPEAT
     * edit.
     */
    @Composable
    fun RepeatPicker(repeat: Int, configuration: CustomizeConfiguration) {
        Text(
            text = StringResource(R.string.repeat).resolve(context),
            style = MaterialTheme.typography.h6
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OnBoardingRepeatPicker(value = repeat, onValueChange = {
                onPickerChanged(PickerType.REPEAT, configuration, it)
            }, range = 1..100)
        }
    }

    /**
     * Shows the interval split into hours, minutes and seconds, with hours limited to 0..59. Each
     * change is tagged with pickerType so that onPickerChanged knows which duration to replace.
     */
    @Composable
    fun TimePicker(
        pickerType: PickerType,
        titleText: StringResource,
        interval: WorkoutInterval,
        configuration: CustomizeConfiguration,
    ) {
        Text(
            text = titleText.resolve(context),
            style = MaterialTheme.typography.h6
        )

        Row(modifier = Modifier.fillMaxWidth()) {
            OnBoardingTimePicker(
                value = toPickerTime(interval),
                hoursRange = 0..59,
                onValueChange = {
                    onPickerChanged(pickerType, configuration, it)
                }
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_customize_run, container, false)

        // The inflated layout only hosts a ComposeView, and all visible content is drawn by
        // Compose inside AppTheme.
        view.findViewById<ComposeView>(R.id.compose_view).setContent {
            AppTheme {
                // Nothing is shown while the fragment is detached from a context
                val fragmentContext = context ?: return@AppTheme
                Surface {
                    CustomizeRun(context = fragmentContext)
                }
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window is sized after super.onStart, once the dialog has its window, so that it
        // fills the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

/** The picker whose change rebuilds the interval configuration. */
enum class PickerType { WARMUP, RUN, WALK, REPEAT }

/** The interval configuration as the pickers show it: warm-up, run and walk, and the repeats. */
class CustomizeConfiguration(
    val warmupInterval: WorkoutInterval,
    val runInterval: WorkoutInterval,
    val walkInterval: WorkoutInterval,
    val repeatCount: Int
)
