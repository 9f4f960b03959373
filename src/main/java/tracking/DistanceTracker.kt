package tracking

import android.annotation.SuppressLint
import android.app.Activity
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import app.config.RemoteConfig
import logging.Logger
import java.util.Date
import java.util.Timer
import java.util.TimerTask

@Suppress("MagicNumber")
class DistanceTracker(private val activity: Activity) : LocationTracker {

	override val locations: MutableList<Location> = mutableListOf()
	override var distance = 0L
	private var startTime = 0L
	private var speed = 0f
	private var lastUpdateTime: Long? = null
	private var kalman: KalmanFilter? = null
	private var timer: Timer? = null
	private val locationClient by lazy {
		LocationServices.getFusedLocationProviderClient(activity)
	}
	private var locationCallback: LocationCallback? = null
	private var inaccurateCount = 0

	override fun isPermitted() = super.isPermitted()

	private fun addLocation(location: Location) {
		locations.add(location)
	}

	/**
	 * A fix without accuracy never passes. The limit loosens after consecutive rejections: with a
	 * threshold of 10, three misses let accuracy up to 25 pass, and five misses let any accuracy
	 * pass.
	 */
	private fun isAccurate(location: Location, horizontalAccuracyThreshold: Long) = when {
		!location.hasAccuracy() -> false
		location.accuracy <= horizontalAccuracyThreshold -> true
		inaccurateCount > 2 && location.accuracy <= horizontalAccuracyThreshold * 2.5 -> true
		inaccurateCount > 4 -> true
		else -> false
	}

	@SuppressLint("MissingPermission") // Permission is checked via isPermitted() below.
	override fun start() {
		if (!isPermitted()) {
			// If we're not granted the permission, don't do anything.
			return
		}

		startTime = Date().time
		kalman = KalmanFilter()

		locationCallback = object : LocationCallback() {
			override fun onLocationResult(result: LocationResult) {
				val location = result.lastLocation ?: return

				// This is set before any filtering, so the watchdog treats even rejected fixes as
				// proof the callback is alive.
				val now = Date().time
				lastUpdateTime = now

				val locationAge = now - location.time
				// Fixes older than two request intervals are dropped. For example, a 1000 ms
				// interval rejects anything more than 2000 ms old.
				val locationAgeThreshold = RemoteConfig.instance.locationRequestUpdateMs * 2
				if (locationAge > locationAgeThreshold) {
					Logger.log("Rejected location for being old $locationAge vs $locationAgeThreshold")
					return
				}

				val horizontalAccuracyThreshold = RemoteConfig.instance.horizontalAccuracyThreshold

				// Filter inaccurate locations
				if (!isAccurate(location, horizontalAccuracyThreshold)) {
					Logger.log("Rejected location for being inaccurate ${location.accuracy} vs $horizontalAccuracyThreshold")
					inaccurateCount += 1
					return
				} else {
					inaccurateCount = 0
				}

				// Smooth location with Kalman filter
				val kalman = kalman
				if (RemoteConfig.instance.useKalmanFilter && kalman != null) {
					// The filter gets time relative to start(), not the wall-clock time.
					val timestamp = location.time - startTime

					// Zero speed, on the first fix or when the last kept fix reported none, falls
					// back to the configured Q value.
					val speedStd = speed.takeIf { it != 0f } ?: RemoteConfig.instance.kalmanFilterQValue.toFloat()

					// Smooth location with Kalman filter
					kalman.update(
						latitude = location.latitude,
						longitude = location.longitude,
						accuracy = location.accuracy,
						timestampInMs = timestamp,
						speedMPerSec = speedStd
					)

					val smoothLatitude = kalman.latitude
					val smoothLongitude = kalman.longitude

					val smoothLocation = Location("").apply {
						latitude = smoothLatitude
						longitude = smoothLongitude
					}

					// Kalman outlier detection
					val accuracyDistance = smoothLocation.distanceTo(location)
					if (accuracyDistance > horizontalAccuracyThreshold) {
						Logger.log("Rejected location for kalman $accuracyDistance vs $horizontalAccuracyThreshold")

						// If too many rejected in a row - reset kalman filter
						if (++kalman.rejectCount > 3) {
							Logger.log("Resetting kalman filter")
							this@DistanceTracker.kalman = KalmanFilter()
						}

						return
					}

					// Reset rejected count
					kalman.rejectCount = 0

					// Speed is only refreshed while smoothing is on and the fix survived the
					// outlier check.
					speed = location.speed
				}

				if (locations.isNotEmpty()) {
					val distanceTo = locations.last().distanceTo(location)
					val dist = distanceTo.toInt()

					// Moves under one metre truncate to 0 and are not stored. Later distances are
					// then measured from the last kept point, so slow drift still adds up.
					if (dist > 0) {
						distance += dist

						Logger.log("Ran for $dist meter(s), total $distance")

						addLocation(location)
					} else {
						Logger.log("Location is too close to last location, $distanceTo meter(s) away")
					}
				} else {
					Logger.log("Got first location")

					addLocation(location)
				}
			}
		}

		val locationRequestUpdateMs = RemoteConfig.instance.locationRequestUpdateMs
		val locationRequest = LocationRequest.Builder(locationRequestUpdateMs)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
			.setWaitForAccurateLocation(true)
			.setMinUpdateDistanceMeters(RemoteConfig.instance.smallestDisplacementThreshold.toFloat())
			.setMinUpdateIntervalMillis(locationRequestUpdateMs / 2)
			.build()

		val callback = locationCallback ?: return
		locationClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())

		// Fallback if something goes wrong
		timer = Timer()
		// The watchdog first checks 20 s after start and then every 20 s. It restarts when no
		// callback ever arrived, or when none arrived for over 60 s, on the main thread that
		// delivers the fixes, unless stop() has run meanwhile.
		timer?.scheduleAtFixedRate(object : TimerTask() {
			override fun run() {
				// A zero startTime means stop() has already run.
				if (startTime == 0L) {
					return
				}

				val now = Date().time

				// Don't need to check for some amount of time after starting the location provider
				if (now - startTime < 20000L) {
					return
				}

				if (lastUpdateTime == null) {
					// We've waited for some amount of time and we haven't received even one update. Something probably broke.
					Logger.log("Restarting location provider - never got first location callback")
					activity.runOnUiThread { if (startTime != 0L) restart() }
				} else if (lastUpdateTime?.let { now - it > 60000L } == true) {
					// We haven't heard from the location callback for a while, maybe things broke somewhere.
					Logger.log("Restarting location provider - no location callback for 60000 ms")
					activity.runOnUiThread { if (startTime != 0L) restart() }
				}

			}
		}, 20000L, 20000L)
	}

	override fun stop() {
		startTime = 0
		kalman = null
		speed = 0f
		lastUpdateTime = null
		timer?.cancel()
		timer = null
		inaccurateCount = 0

		locationCallback?.let { locationClient.removeLocationUpdates(it) }
	}

	/**
	 * stop() cancels this timer and start() creates a new one. The filter and counters reset, but
	 * locations and distance carry over.
	 */
	private fun restart() {
		stop()
		start()
	}

	companion object {
		const val MAX_INACCURATE_COUNT = 8
	}
}
