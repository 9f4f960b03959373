/*
 * Shows a full-screen dialog, once a trial has started, that offers a reminder before the trial
 * ends. The dialog is built with Compose inside an inflated layout. onCreate picks the full-screen
 * style, onCreateView hosts TrialStarted in the layout's ComposeView, and onStart stretches the
 * window to fill the screen. The content is a scrollable details area above a right-aligned button
 * row. Skip logs an analytics event and dismisses. Remind me asks permissionRequester, and on a
 * true result stores a preference flag and schedules a reminder five days ahead before dismissing.
 */
package run.settings.ui

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.teltanor.nonetorun.R
import app.config.AppConfig
import com.teltanor.nonetorun.core.events.Event as AppEvent
import com.teltanor.nonetorun.core.events.AppEventType
import reminders.ReminderScheduler
import prefs.AppPreferences
import app.support.StringResource
import theme.AppTheme
import theme.TicketShape
import theme.spacing
import tracking.PermissionRequester

class PurchasedSubscriptionFragment : DialogFragment() {

    /**
     * Must be assigned before Remind me is tapped; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionRequester: PermissionRequester

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_purchased_subscription, container, false)
        // The layout must contain a ComposeView with this id, or calling setContent on the missing
        // view throws.
        val composeView = root.findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            AppTheme {
                Surface {
                    // This Context is passed down as w and used to resolve every string and color
                    // below.
                    TrialStarted(LocalContext.current)
                }
            }
        }
        return root
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart so the dialog's window exists; with FullScreenDialogStyle this
        // makes the dialog cover the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun dismiss() {
        // Posted before the real dismissal, so the Skip, permission-denied and reminder-scheduled
        // paths all emit this event.
        AppConfig.getInstance().post(AppEvent(type = AppEventType.ScheduledOrSkippedTrialReminderNotification))
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is created, for the style to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    @Composable
    fun TrialStarted(w: Context) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(MaterialTheme.spacing.sectionSpacing)
        ) {
            // weight(1f) gives this column all the height left after the button row, so the
            // buttons stay at the bottom while the details scroll.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .weight(1f),
            ) {
                Details(w)
            }
            // Arrangement.End right-aligns the two buttons, with Skip to the left of Remind me.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Buttons(w)
            }
        }
    }

    @Composable
    fun Details(w: Context) {
        Text(
            StringResource(R.string.your_seven_day_trial_has_started).resolve(w),
            style = MaterialTheme.typography.h5,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spacing.sectionSpacing))
        Image(painter = painterResource(id = R.drawable.n2r_community_one_row_square), contentDescription = "Community")
        Spacer(modifier = Modifier.height(MaterialTheme.spacing.sectionSpacing))
        Text(
            StringResource(R.string.trial_get_notified).resolve(w),
            style = MaterialTheme.typography.h6,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spacing.sectionSpacing))
        // The horizontal padding insets the ticket from the screen edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.horizontalPadding)
        ) {
            CinemaTicket(w, Modifier.fillMaxWidth())
        }
    }

    @Composable
    fun CinemaTicket(w: Context, modifier: Modifier) {
        // Modifier order matters here. The layer clips to the ticket shape and casts its shadow,
        // the background fills that clipped area, the dashed outline is drawn over it, and only
        // the final padding insets the text.
        Text(
            StringResource(R.string.seven_day_trial).resolve(w),
            modifier = modifier
                .graphicsLayer {
                    // The 8dp shadow follows the TicketShape outline set on the next line.
                    shadowElevation = 8.dp.toPx()
                    shape = TicketShape(24.dp.toPx())
                    clip = true
                }
                .background(color = Color(w.getColor(R.color.background)))
                // dashed ticket outline, scaled down to sit inside the edge
                .drawBehind {
                    // scale shrinks the outline around the centre. For a 300px-wide ticket the
                    // dashed path is 270px wide, leaving a 15px gap on each side.
                    scale(0.9f) {
                        drawPath(
                            path = TicketShape.createPath(size, 24.dp.toPx()),
                            color = Color(w.getColor(R.color.pink_400)),
                            style = Stroke(
                                width = 2.dp.toPx(),
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))
                            )
                        )
                    }
                }
                .padding(
                    horizontal = MaterialTheme.spacing.horizontalPadding,
                    vertical = MaterialTheme.spacing.verticalPadding
                ),
            style = MaterialTheme.typography.h6,
            textAlign = TextAlign.Center,
        )
    }

    fun requestNotificationPermission(w: Context) {
        // A false result dismisses without scheduling anything or storing the flag.
        permissionRequester.requestNotificationPermission { didRequest ->
            when (didRequest) {
                false -> dismiss()
                true -> {
                    // The flag is stored before the reminder is scheduled.
                    AppPreferences.put("signedUpForTrialExpirationNotification", true)
                    // The current time plus five days, in milliseconds. A trial started on day 1
                    // gets its reminder on day 6, when two of the seven days remain.
                    val calendar = java.util.Calendar.getInstance().apply {
                        add(
                            java.util.Calendar.DAY_OF_YEAR,
                            5
                        )
                    }.getTimeInMillis()
                    // Arguments are the trigger time, the "trial" label, and the resolved title
                    // and message texts.
                    ReminderScheduler.schedule(
                        calendar,
                        "trial",
                        StringResource(R.string.notification_2_days_left_on_trial).resolve(w),
                        StringResource(R.string.notification_2_days_left_on_trial_message).resolve(
                            w
                        )
                    )
                    // This dismissal also posts the app event from dismiss().
                    dismiss()
                }
            }
        }
    }

    @Composable
    private fun Buttons(w: Context) {
        // Skip logs its analytics event first, then dismisses, which also posts the app event.
        TextButton(
            onClick = {
                Analytics.getInstance()
                    .logEvent("NotificationPermission_Skipped")
                dismiss()
            }
        ) {
            Text(StringResource(R.string.skip).resolve(w))
        }
        Spacer(modifier = Modifier.width(MaterialTheme.spacing.buttonSpacing))
        // The dialog stays open until the permission callback calls dismiss().
        Button(
            onClick = {
                requestNotificationPermission(w)
            }
        ) {
            Text(StringResource(R.string.remind_me).resolve(w))
        }
    }
}
