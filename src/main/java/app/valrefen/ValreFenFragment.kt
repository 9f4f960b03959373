/*
 * Builds a run-setup screen by inflating a layout and filling its embedded ComposeView with a
 * card, a mode description and a start button. The card reads the run type from AppConfig settings
 * as LiveData. Its switch writes the opposite type back to settings, and the new emission
 * recomposes the card. In interval mode the card also shows a customize button, which sends
 * subscribers to a customization dialog and everyone else to a paywall. The start button launches
 * RunActivity, passing a flag that says whether the run uses intervals.
 */
package app.valrefen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels

import billing.subscription.SubscriptionManager

import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.activities.run.RunActivity

import onboarding.PaywallFragment

import app.config.AppConfig

import run.settings.ui.BaseFragment
import run.settings.ui.CustomizeRunFragment

import app.ui.components.NoneToRunCard
import app.ui.components.noneToRunStartRunButton

import app.support.SupportUtils
import app.support.StringResource

import theme.AppTheme
import theme.dimens

class ValreFenFragment : BaseFragment() {
    companion object

    /**
     * Created lazily on first access through the factory, so the same view model instance lives
     * across recompositions and configuration changes of this fragment.
     */
    private val viewModel: ValreFenViewModel by viewModels { ValreFenViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val view =
            inflater.inflate(R.layout.fragment_configure_run, container, false)
        val composeView: ComposeView = view.findViewById(R.id.compose_view)
        composeView.setContent {
            AppTheme {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                ) {
                    val context = LocalContext.current
                    Spacer(
                        modifier = Modifier.height(MaterialTheme.dimens.sectionSpacing)
                    )
                    // weight(1f) gives the card column the height left after the top spacer and
                    // the start button, keeping the button below the card.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        ConfigureCard(context = context)
                    }
                    StartButton(context = context)
                    // The zero-size spacer uses bottom padding only, leaving a sectionSpacing gap
                    // under the start button.
                    Spacer(
                        modifier = Modifier.padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = MaterialTheme.dimens.sectionSpacing
                        )
                    )
                }
            }
        }
        return view
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_configure_run, menu)
    }

    /**
     * Returns true only for the settings item, so other menu items stay unhandled and can be
     * processed elsewhere.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.settings -> {
                openSettings()
                true
            }
            else -> {
                false
            }
        }
    }

    @androidx.compose.runtime.Composable
    fun ConfigureCard(context: Context) {
        NoneToRunCard {
            // Until the settings LiveData has emitted, the value is null and the lambda returns
            // early, so the card renders with no content; the subscription status below behaves
            // the same way.
            val runType = AppConfig.getInstance().settings.justRunType.observeAsState().value
                ?: return@NoneToRunCard
            val subscriptionStatus =
                SubscriptionManager.getInstance()
                    .getSubscriptionStatus().observeAsState().value ?: return@NoneToRunCard
            // Only the exact value "open" checks the switch; "intervals" or any other string is
            // treated as interval mode.
            val run_type_checked = runType == "open"
            // The caption is the same in both branches, so only the description text changes with
            // the mode.
            val switchCaption: Int
            val switchDescription: Int
            if (run_type_checked) {
                switchCaption = R.string.just_run_type
                switchDescription = R.string.open_run
            } else {
                switchCaption = R.string.just_run_type
                switchDescription = R.string.run_walk_intervals
            }
            // The callback ignores the Boolean the Switch passes and derives the new type from
            // run_type_checked. A tap while "open" therefore stores "intervals", and a tap in any
            // other state stores "open".
            SwitchSetting(
                context = context,
                caption = switchCaption,
                description = switchDescription,
                value = run_type_checked,
                onCheckedChange = {
                    // Flips the stored run type between an open run and intervals
                    val newType = if (run_type_checked) "intervals"
                    else "open"
                    AppConfig.getInstance().settings.setJustRunType(newType)
                }
            )
            if (run_type_checked) {
                // Shows an empty string until the view model's open-run description emits.
                val runDescription by viewModel.openRunDescription.observeAsState(StringResource(R.string.empty))
                RunDescription(
                    context = context,
                    description = runDescription)
            } else {
                // If the interval configuration has not emitted yet, the lambda returns here, so
                // neither the interval description nor the customize button is drawn.
                val intervals = AppConfig.getInstance().settings.intervalRunConfiguration.observeAsState().value
                    ?: return@NoneToRunCard
                RunDescription(
                    context = context,
                    description = viewModel.intervalsDescription(
                        intervals
                    )
                )
                // The subscription flag is read at composition time and captured for the button's
                // click handler.
                CustomizeRunButton(
                    context = context,
                    subscriptoinStatus = subscriptionStatus
                )
            }
        }
    }

    @androidx.compose.runtime.Composable
    fun CustomizeRunButton(context: Context, subscriptoinStatus: Boolean) {
        // Starts with an empty caption, then updates when the view model's LiveData emits.
        val buttonCaption by viewModel.customizeButtonCaption.observeAsState(StringResource(R.string.empty))
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every tap goes through showPaywall, which chooses between customization and the
            // paywall from the captured subscription status.
            TextButton(
                onClick = {
                    showPaywall(subscriptoinStatus)
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = buttonCaption.resolve(context))
            }
        }
    }

    @androidx.compose.runtime.Composable
    fun RunDescription(
        context: Context,
        description: StringResource
    ) {
        Text(
            text = description.resolve(context),
            style = MaterialTheme.typography.body1
        )
    }

    @androidx.compose.runtime.Composable
    fun StartButton(context: Context) {
        // Returning from the composable draws no start button at all until the run-type setting
        // has a value.
        val workoutLocation =
            AppConfig.getInstance().settings.runType.observeAsState().value
                ?: return
        // Only the exact value "outdoor" counts as outdoor; any other location string selects the
        // non-outdoor label.
        val isOutdoor = workoutLocation == "outdoor"
        noneToRunStartRunButton(
            buttonLabel = viewModel.startButtonLabel(isOutdoor).resolve(context)) {
            startRun()
        }
    }

    @androidx.compose.runtime.Composable
    fun SwitchSetting(
        context: Context,
        caption: Int,
        description: Int,
        value: Boolean,
        onCheckedChange: (Boolean) -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = MaterialTheme.dimens.horizontalPadding,
                    top = MaterialTheme.dimens.verticalPadding,
                    end = MaterialTheme.dimens.horizontalPadding,
                    bottom = MaterialTheme.dimens.verticalPadding
                )
        ) {
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = StringResource(caption)
                        .resolve(context)
                )
                Text(
                    text = StringResource(description)
                        .resolve(context)
                )
            }
            // The Switch's new checked state is forwarded as-is; SwitchSetting keeps no state of
            // its own, so the display changes only when the caller recomposes with a new value.
            Switch(
                checked = value,
                onCheckedChange = { onCheckedChange(it) }
            )
        }
    }

    /**
     * Does nothing when the fragment has no activity. With a true status, it shows
     * CustomizeRunFragment through the activity's fragment manager. Otherwise it hands a
     * PaywallFragment, this fragment's view id and the activity to SupportUtils under the tag
     * "PaywallFragment".
     */
    private fun showPaywall(subscriptionStatus: Boolean) {
        activity?.let { activityRef ->
            activityRef.supportFragmentManager?.let { fm ->
                if (subscriptionStatus) {
                    val settingsFragment = CustomizeRunFragment()
                    settingsFragment.show(fm, settingsFragment.tag)
                } else {
                    SupportUtils.showFragment(
                        PaywallFragment(false),
                        id,
                        activity,
                        "PaywallFragment"
                    )
                }
            }
        }
    }

    private fun startRun() {
        // The starting-run flag is set before the intent is built and the activity launched.
        setStartingRun(true)
        val workoutIntent = Intent(activity, RunActivity::class.java)
        // The interval flag is read from settings at tap time, not from the composed switch state,
        // so RunActivity gets the value current when the button is pressed.
        workoutIntent.putExtra(
            "extraIsIntervalWorkout",
            AppConfig.getInstance().settings.isIntervalRun
        )
        startActivity(workoutIntent)
    }
}
