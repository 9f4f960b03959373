package components

import androidx.compose.runtime.Composable
import app.ui.components.NoneToRunMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraPositionState

/** A run's route as one line on the app's map. */
@Composable
fun RouteMap(points: List<LatLng>, cameraState: CameraPositionState, bounds: LatLngBounds, interactive: Boolean) {
    NoneToRunMap(listOf(points), cameraState, bounds, interactive)
}
