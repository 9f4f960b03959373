/*
 * Builds a run settings screen in Compose, hosted inside a view-based Fragment. The fragment
 * inflates a layout and puts the Compose tree into its ComposeView. Settings reads each value from
 * the LiveData on AppConfig's settings and draws one toggle row per setting through SwitchSetting.
 * Tapping a row writes the opposite of the observed value through the matching setter, and the
 * screen redraws once the LiveData emits the new value.
 */
package run.settings.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import app.config.AppConfig
import app.support.StringResource
import app.ui.components.SettingsSection
import theme.SettingsScaffold
import theme.spacing
import com.teltanor.nonetorun.R

class RunSettingsFragment : Fragment() {

    /**
     * The inflated layout must contain a ComposeView with id compose_view, because setContent is
     * called on that lookup directly. LocalContext is read inside the composition and passed down
     * so every row resolves its strings from the same context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_run_settings, container, false)
        view.findViewById<ComposeView>(R.id.compose_view).setContent {
            SettingsScaffold {
                val context = LocalContext.current
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.screenMargin))
                Settings(context)
                // This Spacer has no size of its own, so its bottom padding alone gives it a
                // height of screenMargin.
                Spacer(modifier = Modifier.padding(0.dp, 0.dp, 0.dp, MaterialTheme.spacing.screenMargin))
            }
        }
        return view
    }

    @Composable
    fun Settings(context: Context) {

        // observeAsState has no initial value here, so it is null until the LiveData has a value. Each
        // `?: return` renders nothing until every setting below has a value, and recomposition
        // draws the screen once they all arrive.
        val unit = AppConfig.getInstance().settings.distanceUnit.observeAsState().value ?: return
        // Only the exact string "miles" counts as miles. Any other value, including "kilometers"
        // or an unexpected one, shows kilometers, and tapping it then writes "miles".
        val isMiles = unit == "miles"

        val runType = AppConfig.getInstance().settings.runType.observeAsState().value ?: return
        // Same rule as the unit: anything but "outdoor" shows as indoor.
        val isOutdoor = runType == "outdoor"

        val duckAudio = AppConfig.getInstance().settings.shouldDuckAudio.observeAsState().value ?: return

        val coachMark = AppConfig.getInstance().settings.useCoachMark.observeAsState().value ?: return

        val alertHalfway = AppConfig.getInstance().settings.workoutHalfwayCompleteAlert.observeAsState().value ?: return

        val alertIntervalHalfway = AppConfig.getInstance().settings.intervalHalfwayCompleteAlert.observeAsState().value ?: return

        val alertDistanceSplit = AppConfig.getInstance().settings.distanceSplitAlert.observeAsState().value ?: return

        // Container

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.screenMargin))

            SettingsSection {
                // The Switch is on for miles, and its subtitle names the current unit. The handler
                // ignores the Boolean the Switch passes and flips the observed value instead. For
                // example, if isMiles is true it writes "kilometers", and the row shows kilometers
                // with the switch off after the LiveData emits.
                SwitchSetting(context, R.string.preferred_unit, if (isMiles) R.string.miles else R.string.kilometers, isMiles) {
                    AppConfig.getInstance().settings.setPreferredUnit(if (isMiles) "kilometers" else "miles")
                }
                SwitchSetting(context, R.string.run_type, if (isOutdoor) R.string.outdoor else R.string.indoor, isOutdoor) {
                    AppConfig.getInstance().settings.setRunType(if (isOutdoor) "indoor" else "outdoor")
                }
            }

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemSpacing))

            // The section title is resolved here with the same context as the row text.
            SettingsSection(StringResource(R.string.alerts).resolve(context)) {
                SwitchSetting(context, R.string.use_coach_mark_title, R.string.use_coach_mark_subtitle, coachMark) {
                    AppConfig.getInstance().settings.setUseCoachMark(!coachMark)
                }
                // A null messageId gives a row with only the title line.
                SwitchSetting(context, R.string.reduce_music_volume_during_alerts, null, duckAudio) {
                    AppConfig.getInstance().settings.setShouldDuckAudio(!duckAudio)
                }
                SwitchSetting(context, R.string.workout_halfway_complete_alert_setting, null, alertHalfway) {
                    AppConfig.getInstance().settings.setWorkoutHalfwayCompleteAlert(!alertHalfway)
                }
                SwitchSetting(context, R.string.interval_halfway_complete_alert_setting, null, alertIntervalHalfway) {
                    AppConfig.getInstance().settings.setIntervalHalfwayCompleteAlert(!alertIntervalHalfway)
                }
                SwitchSetting(context, R.string.distance_split_alert_setting, null, alertDistanceSplit) {
                    AppConfig.getInstance().settings.setDistanceSplitAlert(!alertDistanceSplit)
                }
            }

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.bottomMargin))
        }
    }

    /**
     * Draws one row with a title and an optional dimmed subtitle on the left and a Switch on the
     * right. onToggle receives the new checked state from the Switch.
     */
    @Composable
    fun SwitchSetting(context: Context, titleId: Int, @StringRes messageId: Int?, checked: Boolean, onToggle: (Boolean) -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1.0f) makes the text column take all the width the spacer and Switch leave.
            // Long text therefore wraps instead of pushing the Switch off the row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.0f)
            ) {
                Text(StringResource(titleId).resolve(context))
                if (messageId != null) {
                    // The subtitle is drawn at 60% opacity in body2 style so it reads below the
                    // title.
                    Text(StringResource(messageId).resolve(context), modifier = Modifier.alpha(0.6f), style = MaterialTheme.typography.body2)
                }
            }
            Spacer(modifier = Modifier.width(MaterialTheme.spacing.itemSpacing))
            // The Switch is controlled: it shows only the checked value passed in. It changes
            // position only after the caller's state changes and the row is recomposed.
            Switch(
                checked = checked,
                onCheckedChange = { onToggle(it) }
            )
        }
    }
}
