package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.util.TimeFormatUtils
import app.workout.model.WorkoutSession
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.activities.run.RunActivity

/**
 * The ongoing notification of a running workout: its channel, the notification itself (elapsed
 * time, or paused; a tap opens the run screen) and its removal when the workout stops.
 */
class WorkoutNotifier private constructor(private val context: Context) {

    private val manager get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createChannel() {
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.workout_channel_name), NotificationManager.IMPORTANCE_LOW)
        )
    }

    fun build(session: WorkoutSession?): Notification {
        val open = PendingIntent.getActivity(
            context, 0, Intent(context, RunActivity::class.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val text = when {
            session == null -> ""
            session.paused -> context.getString(R.string.workout_paused)
            else -> TimeFormatUtils.formatElapsed(session.elapsedTime)
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(context.getString(R.string.workout_in_progress))
            .setContentText(text)
            .setContentIntent(open)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    fun show(session: WorkoutSession?) {
        manager.notify(NOTIFICATION_ID, build(session))
    }

    fun cancel() {
        manager.cancel(NOTIFICATION_ID)
    }

    companion object {
        const val CHANNEL_ID = "workout"
        const val NOTIFICATION_ID = 1001
        private var instance: WorkoutNotifier? = null

        @JvmStatic
        fun getInstance(): WorkoutNotifier =
            instance ?: WorkoutNotifier(NoneToRunApplication.instance).also { instance = it }
    }
}
