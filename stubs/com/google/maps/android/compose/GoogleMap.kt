// Stand-in for maps-compose (com.google.maps.android:maps-compose): the Google Maps renderer is not
// rebuilt. GoogleMap lays out the map content it is given on a blank canvas, and Polyline draws its
// points where the camera (Web Mercator projection, 256 dp world at zoom 0) puts them.
package com.google.maps.android.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

private val LocalCameraPositionState = staticCompositionLocalOf { CameraPositionState() }

@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = rememberCameraPositionState(),
    content: @Composable () -> Unit = {}
) {
    CompositionLocalProvider(LocalCameraPositionState provides cameraPositionState) {
        // Draws no tiles and takes no gestures, unlike Google Maps, so the camera moves only when
        // the app sets it.
        Box(modifier = modifier.clipToBounds().background(Color(0xFFE8EAED))) { content() }
    }
}

@Composable
fun Polyline(points: List<LatLng>, color: Color = Color.Black, width: Float = 10f) {
    val camera = LocalCameraPositionState.current.position
    Canvas(modifier = Modifier.fillMaxSize()) {
        if (points.size < 2) return@Canvas
        // Bearing and tilt are ignored, so lines are drawn north-up and seen from straight above,
        // unlike Google Maps.
        val world = 256.dp.toPx() * 2.0.pow(camera.zoom.toDouble())
        fun project(p: LatLng) = Offset(
            (size.width / 2 + (worldX(p.longitude) - worldX(camera.target.longitude)) * world).toFloat(),
            (size.height / 2 + (worldY(p.latitude) - worldY(camera.target.latitude)) * world).toFloat()
        )
        val path = Path()
        points.forEachIndexed { i, p ->
            val o = project(p)
            if (i == 0) path.moveTo(o.x, o.y) else path.lineTo(o.x, o.y)
        }
        drawPath(path, color = color, style = Stroke(width = width))
    }
}

/** Web Mercator: the point's share of the world's width and height, from the west and north edges. */
internal fun worldX(longitude: Double) = (longitude + 180.0) / 360.0
internal fun worldY(latitude: Double) = 0.5 - ln(tan(PI / 4 + Math.toRadians(latitude) / 2)) / (2 * PI)
