// Stand-in for Google Play services location (see LocationServices.kt): requests GPS updates from
// android.location.LocationManager and hands each fix to the callback as a LocationResult.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class FusedLocationProviderClient internal constructor(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper) {
        removeLocationUpdates(callback)
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        // Asks only the GPS provider and ignores priority, unlike Play services' fused provider,
        // which uses priority to choose among sources.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, request.minUpdateIntervalMillis, request.minUpdateDistanceMeters, listener, looper
        )
    }

    fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
    }
}
