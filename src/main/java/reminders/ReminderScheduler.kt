package reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.teltanor.nonetorun.ui.NoneToRunApplication
import com.teltanor.nonetorun.ui.notifications.NotificationReceiver
import prefs.AppPreferences

/**
 * Schedules a reminder: an alarm at [timeMillis] that broadcasts to NotificationReceiver with the
 * reminder's id, title, message and type. Each reminder gets its own id, so none replaces another.
 */
object ReminderScheduler {
    fun schedule(timeMillis: Long, type: String, title: String, message: String) {
        val context = NoneToRunApplication.instance
        val id = AppPreferences.getInt("lastReminderId", 0) + 1
        AppPreferences.put("lastReminderId", id)
        val intent = Intent(context, NotificationReceiver::class.java)
            .putExtra("id", id)
            .putExtra("title", title)
            .putExtra("message", message)
            .putExtra("type", type)
        val operation = PendingIntent.getBroadcast(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, operation)
    }
}
