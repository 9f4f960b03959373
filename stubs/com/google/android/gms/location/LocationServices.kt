// Stand-in for Google Play services location (com.google.android.gms:play-services-location), a
// device service: the fused provider hands on to android.location.LocationManager, which the host
// feeds with fixes. Only the members the app calls.
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
