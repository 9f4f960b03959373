// Stand-in for Google Play services location (see LocationServices.kt).
package com.google.android.gms.location

abstract class LocationCallback {
    open fun onLocationResult(result: LocationResult) {}
}
