/*
 * Chains runtime permission prompts through activity result launchers. request() asks for activity
 * recognition first. Each launcher result records the answer and calls advance(), which asks for
 * the next unanswered permission: notifications, then fine location only when background was
 * requested. It runs the completion callback once at the end. A notification request made with its
 * own callback only reports back and does not advance the chain.
 */
package tracking

import analytics.Analytics
import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

class PermissionRequester(activity: ComponentActivity) {

	var locationGranted: Boolean? = null
		private set
	var activityRecognitionGranted: Boolean? = null
		private set
	private var notificationGranted: Boolean? = null
	private var pendingNotificationCallback: ((Boolean) -> Unit)? = null

	private var onComplete: (() -> Unit)? = null
	private var backgroundRequested: Boolean? = null

	/**
	 * Launchers are registered at construction, so an instance must be created before the activity
	 * reaches the started state.
	 */
	private val locationLauncher = activity.registerForActivityResult(
		ActivityResultContracts.RequestPermission()
	) { isGranted ->
		locationGranted = isGranted
		advance()
	}

	private val activityLauncher = activity.registerForActivityResult(
		ActivityResultContracts.RequestPermission()
	) { isGranted ->
		activityRecognitionGranted = isGranted
		advance()
	}

	private val notificationLauncher = activity.registerForActivityResult(
		ActivityResultContracts.RequestPermission()
	) { isGranted ->
		if (isGranted) {
			Analytics.getInstance().logEvent("NotificationPermission_Granted")
		} else {
			Analytics.getInstance().logEvent("NotificationPermission_Denied")
		}
		notificationGranted = isGranted

		val cb = pendingNotificationCallback
		if (cb != null) {
			// Targeted request — only call back, don't advance the flow
			cb(isGranted)
			pendingNotificationCallback = null
		} else {
			// Part of the continuous permission flow
			advance()
		}
	}

	private fun advance() {
		// Without a pending request() callback, results from standalone requests stop here.
		if (onComplete == null) return

		when {
			activityRecognitionGranted == null -> requestActivityRecognition()
			notificationGranted == null -> requestNotificationPermission()
			// Location is asked only when request() passed background as true; otherwise the chain
			// completes after notifications.
			backgroundRequested == true && locationGranted == null -> requestLocation()
			else -> {
				onComplete?.invoke()
				// Cleared so that later results cannot invoke the completion a second time.
				onComplete = null
			}
		}
	}

	fun request(background: Boolean, callback: () -> Unit) {
		backgroundRequested = background
		onComplete = callback

		requestActivityRecognition()
	}

	fun requestActivityRecognition() {
		activityLauncher.launch(Manifest.permission.ACTIVITY_RECOGNITION)
	}

	fun requestNotificationPermission(callback: ((Boolean) -> Unit)? = null) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			pendingNotificationCallback = callback
			notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
		} else {
			// Before API 33 notifications need no runtime grant, so the answer is recorded as
			// granted at once.
			notificationGranted = true
			callback?.invoke(true)
			advance()
		}
	}

	fun requestLocation() {
		locationLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
	}
}
