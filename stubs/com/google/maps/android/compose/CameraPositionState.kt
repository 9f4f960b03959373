// Stand-in for maps-compose (com.google.maps.android:maps-compose): the Google Maps renderer is not
// rebuilt. The camera's state, as the app's map composables use it; CameraPosition and LatLng are the
// real play-services-maps classes.
package com.google.maps.android.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/** Where the map's camera looks: its target and zoom (observable, so the map redraws on a move). */
class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)) {
    var position: CameraPosition by mutableStateOf(position)
}

/**
 * Plain remember, unlike maps-compose's rememberSaveable, so here the camera resets when the
 * activity is recreated.
 */
@Composable
inline fun rememberCameraPositionState(crossinline init: CameraPositionState.() -> Unit = {}): CameraPositionState =
    remember { CameraPositionState().apply(init) }
