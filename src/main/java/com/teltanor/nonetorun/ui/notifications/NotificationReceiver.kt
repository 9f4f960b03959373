/*
 * Posts local notifications from broadcasts. onReceive reads id, title, message and type from the
 * intent extras and returns quietly when any of them is missing or notifications are turned off.
 * It then decides by type whether to post through showNotification. A trial notice also records in
 * AppPreferences that it was received, and a run reminder is posted only before any workout is
 * completed. Other types are ignored.
 */
package com.teltanor.nonetorun.ui.notifications

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import billing.subscription.SubscriptionManager
import androidx.core.app.NotificationManagerCompat
import notification.NotificationFactory
import prefs.AppPreferences

class NotificationReceiver : BroadcastReceiver() {
    fun showNotification(context: Context, id: Int, title: String, message: String) {
        val notification = NotificationFactory.create(context, title, message)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(id, notification)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getIntExtra("id", -1)

        // -1 is the default for a missing id extra, so a broadcast without one is dropped.
        if (id == -1) return
        // Nothing to do while notifications are disabled for the app
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return

        val title = intent.getStringExtra("title") ?: return
        val message = intent.getStringExtra("message") ?: return
        val type = intent.getStringExtra("type") ?: return

        when {
            type == "trial" -> {
                // Returns only when the status is false; any other result goes on to post the notice.
                if (SubscriptionManager.getInstance().getSubscriptionStatus().value == false) return

                AppPreferences.put("receivedTrialExpirationNotification", true)
                showNotification(context, id, title, message)
            }
            type == "runReminder" -> {
                // With the default of 0, a user with no stored count still gets the reminder.
                if (AppPreferences.getInt("numberOfCompletedWorkouts", 0) > 0) return

                showNotification(context, id, title, message)
            }
        }
    }

    companion object
}
