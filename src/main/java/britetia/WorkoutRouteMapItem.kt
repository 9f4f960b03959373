package britetia

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import com.google.maps.android.compose.CameraPositionState
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.jvm.internal.Ref

class WorkoutRouteMapItem(
    private val locations: List<LatLng>?,
    // Shared with the enclosing composable; read each time the item is composed
    private val cameraState: Ref.ObjectRef<CameraPositionState?>,
    private val bounds: Ref.ObjectRef<LatLngBounds?>,
    private val fragment: BriteTiaFragment
) : Function3<LazyItemScope, Composer?, Int?, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int?) = runComposable(p2!!) {
        // Copied to locals so the null checks smart-cast and the same values reach callMap.
        val camera = cameraState.element
        val locationBounds = bounds.element
        // Requires at least two points and both refs set; otherwise the delimiter is
        // skipped too, leaving no stray divider.
        if (locations != null && locations.size >= 2 && camera != null && locationBounds != null) {
            fragment.callDelimiter()

            fragment.callMap(
                locations = locations,
                cameraState = camera,
                locationBounds = locationBounds,
            )
        }
    }
}
