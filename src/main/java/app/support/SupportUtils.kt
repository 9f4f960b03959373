/*
 * Groups support helpers for screens: drawing a view into a bitmap, assembling a plain-text
 * diagnostics report, launching a URL, the workout web view or an email chooser, swapping
 * fragments with animations, and prompting for an in-app review. sendSupportEmail embeds
 * buildDiagnostics output, whose extra section appears only for bug reports. The stored
 * experiencedBug flag links two helpers: sendSupportEmail sets it, and from then on
 * requestReviewIfEligible never prompts.
 */
package app.support

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import androidx.core.graphics.createBitmap
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.alert.AlertManager
import analytics.Analytics
import prefs.AppPreferences
import app.util.PowerUtils
import app.workout2.TrainingDay
import billing.subscription.SubscriptionManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.activities.WorkoutWebViewActivity
import app.config.AppConfig

internal abstract class SupportUtils {

    companion object helper {
        /**
         * Lays out, measures and draws the view off-screen into a new bitmap of exactly width by
         * height. A 1080 by 1920 call allocates about 8.3 MB at four bytes per pixel.
         */
        fun renderToBitmap(view: View, width: Int, height: Int): Bitmap {
            view.layout(0, 0, width, height)
            // EXACTLY specs force the measured size to the requested one. The second layout then
            // positions children using this fresh measurement.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)

            val bitmap = createBitmap(width, height)
            val canvas = Canvas(bitmap)
            view.draw(canvas)

            return bitmap
        }

        /**
         * Builds a newline-separated report. Device, subscription, plan and user id lines always
         * appear; permission, power, memory, text-to-speech and run-type lines are added only when
         * debug is true.
         */
        fun buildDiagnostics(context: Context, debug: Boolean): String {
            val packageManager = context.packageManager
            val hasFineLocationPermission = packageManager.checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                context.packageName
            ) == PackageManager.PERMISSION_GRANTED
            val hasCoarseLocationPermission = packageManager.checkPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                context.packageName
            ) == PackageManager.PERMISSION_GRANTED
            // Below API 33 notifications need no runtime grant, so this check reports true there.
            val hasNotificationPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.checkPermission(
                    Manifest.permission.POST_NOTIFICATIONS,
                    context.packageName
                ) == PackageManager.PERMISSION_GRANTED
            } else true
            val hasActivityRecognitionPermission = packageManager.checkPermission(
                Manifest.permission.ACTIVITY_RECOGNITION,
                context.packageName
            ) == PackageManager.PERMISSION_GRANTED
            // Precedence runs from an init error, to an error code, to the ready flag. With none
            // of them set, the status reads unknown.
            val ttsStatus = if (AlertManager.initError != null) {
                "error ${AlertManager.initError}"
            } else if (AlertManager.initErrorCode != null) {
                "failure ${AlertManager.initErrorCode}"
            } else if (AlertManager.isReady) {
                "initialized"
            } else {
                "unknown"
            }
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            val lastExitReason = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // On API 34 and up, asks for at most one record of this app's own past process
                // exits. A null package means the caller's own packages and pid 0 means any
                // process; an empty history gives null.
                activityManager.getHistoricalProcessExitReasons(null, 0, 1).firstOrNull()
            } else null

            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val isSubscribed = SubscriptionManager.getInstance().getSubscriptionStatus().value
            val plan = AppConfig.getInstance().settings.currentPlan.type.name
            // A missing user id prints as an empty RCID field rather than null.
            val rcid = SubscriptionManager.getInstance().getUserId() ?: ""
            var diagnostics = "--- Diagnostics ---\nManufacturer: $manufacturer\nModel: $model\nSubscription: $isSubscribed\nPlan: $plan\nRCID: $rcid\n"
            if (debug) {
                val hasRequestedTrialNotification = AppPreferences.getBoolean(
                    "signedUpForTrialExpirationNotification",
                    false
                )
                val receivedTrialNotification = AppPreferences.getBoolean(
                    "receivedTrialExpirationNotification",
                    false
                )
                val isBatteryOptimizationDisabled = PowerUtils.isBatteryOptimizationDisabled(context)
                val lastExitReasonString =
                    if (lastExitReason != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) lastExitReason.toString() else "N/A"
                // Typed Any so the line can carry either the boolean result or the N/A text below
                // API 30.
                val lowMemoryKillReportSupported: Any =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ActivityManager.isLowMemoryKillReportSupported() else "N/A"
                val isLowRamDevice = activityManager.isLowRamDevice
                val isBackgroundRestricted = activityManager.isBackgroundRestricted

                diagnostics += "Trial Notifications: $hasRequestedTrialNotification : $receivedTrialNotification\n"
                diagnostics += "Fine Location Permission: $hasFineLocationPermission\n"
                diagnostics += "Coarse Location Permission: $hasCoarseLocationPermission\n"
                diagnostics += "Notification Permission: $hasNotificationPermission\n"
                diagnostics += "Activity Recognition Permission: $hasActivityRecognitionPermission\n"
                diagnostics += "Ignoring Battery Optimization Permission: $isBatteryOptimizationDisabled\n"
                diagnostics += "Last Process Exit Reason: $lastExitReasonString\n"
                diagnostics += "Low Memory Kill Report Supported: $lowMemoryKillReportSupported\n"
                diagnostics += "Low RAM Device: $isLowRamDevice\n"
                diagnostics += "Background Restricted: $isBackgroundRestricted\n"
                diagnostics += "Text-to-speech: $ttsStatus\n"
                // Only the exact value indoor counts. Any other run type reports false.
                val indoor  = AppConfig.getInstance().settings.runType.value == "indoor"
                diagnostics += "Indoor: $indoor\n"
            }
            return diagnostics
        }

        fun openUrl(context: Context, url: String) {
            // Failures, such as no app able to view the URI, are swallowed, so the call can end
            // with nothing opened.
            runCatching {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    url.toUri()
                )
                context.startActivity(intent)
            }
        }

        fun openWorkoutDay(context: Context, trainingPlanDay: TrainingDay) {
            runCatching {
                val intent = Intent(context, WorkoutWebViewActivity::class.java)
                // The extra carries the same buildId value that logbook entries store as
                // trainingPlanDayId.
                intent.putExtra("trainingPlanDayId", trainingPlanDay.buildId())
                context.startActivity(intent)
            }
        }

        /**
         * Prompts only when every gate passes: an active subscription, no earlier prompt, no
         * reported bug, and either more than five completed workouts or a shared workout.
         */
        fun requestReviewIfEligible(activity: Activity) {
            if (SubscriptionManager.getInstance().getSubscriptionStatus().value != true) {
                return
            }
            if (AppPreferences.getBoolean("requestedReview", false)) {
                return
            }
            if (AppPreferences.getBoolean("experiencedBug", false)) {
                return
            }
            // The test is strictly greater than five. With 5 completed and nothing shared the
            // method returns; with 6 it continues.
            val hasCompletedWorkoutsEnough =  AppPreferences.getInt(
                "numberOfCompletedWorkouts",
                0
            ) > 5
            if (!hasCompletedWorkoutsEnough && !AppPreferences.getBoolean("sharedAWorkout", false)) {
                return
            }


            val reviewManager = ReviewManagerFactory.create(activity)
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener { response ->
                if (!response.isSuccessful) {
                    return@addOnCompleteListener
                }

                // Set only after a successful request and before launching, so a dismissed dialog
                // is never shown again. A failed request leaves the flag clear for a later retry.
                AppPreferences.put("requestedReview", true)

                Analytics.getInstance().logEvent("Review_Requested")
                reviewManager.launchReviewFlow(activity, response.result)
            }
        }

        /**
         * Replaces whatever fragment is in the container and records the step on the back stack
         * under tag. A null activity does nothing.
         */
        fun showFragment(
            fragment: Fragment,
            containerViewId: Int,
            activity: FragmentActivity?,
            tag: String,
        ) {
            activity?.supportFragmentManager?.beginTransaction()?.let { transaction ->
                transaction.setCustomAnimations(
                    R.anim.slide_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.slide_out
                )
                // The four animations are enter, exit, pop-enter and pop-exit, so pressing back
                // plays fade_in and slide_out.
                transaction.replace(containerViewId, fragment)
                transaction.addToBackStack(tag)
                // commit is asynchronous and throws once the activity has saved its state, so call
                // this while the activity is active.
                transaction.commit()
            }
        }

        /**
         * Opens an email chooser addressed to support. The subject names the report kind, and the
         * body holds diagnostics plus the optional run log.
         */
        @SuppressLint("QueryPermissionsNeeded")
        fun sendSupportEmail(context: Context, experiencedBug: Boolean, runLog: String? = null) {
            runCatching {
                val intent = Intent(Intent.ACTION_SENDTO)
                // A bare mailto URI with ACTION_SENDTO limits the chooser to email apps; the
                // recipient travels in EXTRA_EMAIL.
                intent.data = "mailto:".toUri()
                intent.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf(
                        "support@app.example"
                    )
                )

                // A run log takes precedence: with runLog set, the subject says Run Bug Report
                // even when experiencedBug is also true.
                val bugTypeString = if (runLog != null) {
                    "Run Bug Report"
                } else if (experiencedBug) {
                    "Bug Report"
                } else {
                    "Feedback"
                }
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "${bugTypeString} for Stride Coach - Android 7.2.2 84 ${Build.VERSION.SDK_INT}"
                )

                // Stored before the chooser opens, so review prompts stop even if the user cancels
                // the email.
                if (experiencedBug) {
                    AppPreferences.put("experiencedBug", true)
                }

                // If diagnostics fail, this inner runCatching lets the email open without a body.
                // A run log sent without experiencedBug gets only the base diagnostic lines.
                runCatching {
                    val diagnostics = buildDiagnostics(context, experiencedBug)
                    val text = if (runLog != null) {
                        diagnostics + "\n\n--- Run Log ---\n$runLog"
                    } else {
                        diagnostics
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, text)
                }

                // The outer runCatching swallows launch failures, such as having no email app, so
                // nothing is shown.
                context.startActivity(
                    Intent.createChooser(
                        intent,
                        context.getString(R.string.email_us)
                    )
                )
            }
        }
    }
}
