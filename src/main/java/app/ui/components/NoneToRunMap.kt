/*
 * Draws a recorded route on a Google map sized to its container and aims the camera at the route.
 * fitZoom turns the route's bounds and the map's width and height in dp into a zoom level, and a
 * LaunchedEffect keyed on bounds and zoom sets the camera position, so the camera moves again only
 * when either of them changes. The second overload takes already-lowered Compose arguments, casts
 * the segment list and runs the first overload through runComposable in the given composer.
 */
package app.ui.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.runComposable
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Polyline
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.tan

/**
 * A map of a recorded route, one polyline per segment (alternating colours), with the camera moved
 * to fit the route's bounds once the map's size is known. In a list (no height given) it is 240 dp
 * high.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun NoneToRunMap(
    segments: List<List<LatLng>>,
    cameraState: CameraPositionState,
    bounds: LatLngBounds,
    interactive: Boolean
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // With bounded height the map takes all of maxHeight; only an unbounded parent, such as a
        // scrolling list, falls back to 240 dp.
        val height = if (constraints.hasBoundedHeight) maxHeight else 240.dp
        val zoom = fitZoom(bounds, maxWidth.value, height.value)
        // Recomposition with the same bounds and zoom does not restart the effect, so the camera
        // is not reset on every recomposition.
        LaunchedEffect(bounds, zoom) {
            cameraState.position = CameraPosition.fromLatLngZoom(bounds.center, zoom)
        }
        // Segment i is drawn in primary when i is even and in secondary when odd, so neighbouring
        // segments always differ in colour.
        val colors = listOf(MaterialTheme.colors.primary, MaterialTheme.colors.secondary)
        GoogleMap(modifier = Modifier.fillMaxWidth().height(height), cameraPositionState = cameraState) {
            segments.forEachIndexed { i, points -> Polyline(points = points, color = colors[i % 2], width = 12f) }
        }
    }
}

/** Compiled-form call of [NoneToRunMap], as the summary's lowered map content makes it. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
@JvmName("NoneToRunMapLowered")
fun NoneToRunMap(segments: List<*>, cameraState: CameraPositionState, bounds: LatLngBounds, interactive: Boolean,
                 composer: Composer, changed: Int) =
    runComposable(composer) { NoneToRunMap(segments as List<List<LatLng>>, cameraState, bounds, interactive) }

/** The zoom (Web Mercator, 256 dp world at zoom 0) at which the bounds fill 80% of a map this size. */
internal fun fitZoom(bounds: LatLngBounds, widthDp: Float, heightDp: Float): Float {
    // Web Mercator y as a fraction of the world height: 0 at the equator and growing toward either
    // pole.
    fun y(lat: Double) = ln(tan(PI / 4 + Math.toRadians(lat) / 2)) / (2 * PI)
    // A negative span means the bounds cross the 180° meridian, so 360 is added: west 170 and east
    // -170 give -340 + 360 = 20°, a fraction of about 0.056.
    val lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude).let { if (it < 0) it + 360 else it } / 360
    // abs keeps the latitude span positive whichever corner lies further north.
    val latSpan = abs(y(bounds.northeast.latitude) - y(bounds.southwest.latitude))
    // Each side's factor is how far the 256 dp world must be scaled for the span to fill that
    // side; the smaller factor fits both, and 0.8 leaves a margin. Example: a 0.01° by 0.01° box
    // at the equator on a 360 × 240 dp map has both spans near 2.78e-5, giving 360 / 0.00711 ≈
    // 50600 and 240 / 0.00711 ≈ 33750, so fit = 33750 × 0.8 = 27000.
    val fit = min(widthDp / (256 * lngSpan), heightDp / (256 * latSpan)) * 0.8
    // A single point gives a zero span and an infinite factor, and a zero-size map gives zero, so
    // both fall back to 15; otherwise log2 of the factor within 2 to 18, e.g. log2(27000) ≈ 14.7.
    return if (fit.isFinite() && fit > 0) log2(fit).toFloat().coerceIn(2f, 18f) else 15f
}
