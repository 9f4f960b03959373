/*
 * Builds a camera state centred on the bounds in a shared reference, at zoom level 15.
 */
package com.teltanor.nonetorun.ui.tabs.today

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraPositionState
import kotlin.jvm.internal.Ref

class MapOptionsFactory(private val boundsHolder: Ref.ObjectRef<*>) : () -> CameraPositionState {
    override fun invoke(): CameraPositionState {
        val mapOptions = CameraPositionState()
        val position = CameraPosition
            .fromLatLngZoom(
                (boundsHolder.element as LatLngBounds).center,
                15F
            )
        mapOptions.position = position
        return mapOptions
    }
}
