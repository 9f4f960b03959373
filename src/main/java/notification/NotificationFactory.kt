package notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication

/** Builds the reminder notifications; a tap opens the app. */
object NotificationFactory {
    private const val CHANNEL_ID = "reminders"

    fun create(context: Context, title: String, message: String): Notification {
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.reminders_channel_name))
                .build()
        )
        val openApp = PendingIntent.getActivity(
            context, 0, NoneToRunApplication.instance.buildLauncherIntent(), PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .build()
    }
}
