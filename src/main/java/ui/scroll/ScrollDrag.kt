/*
 * Recognises a pinch gesture and reports its zoom steps, together with the pointers' centroid, to
 * onFling. The zoom is multiplied up until its motion passes touch slop. From then on, each step
 * whose zoom change is not 1 is reported and moved pointers are consumed. The loop ends once no
 * pointer is pressed, or at once if any change arrives already consumed.
 */
package ui.scroll

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import kotlin.math.abs

internal suspend fun PointerInputScope.scrollWithFling(
    onFling: (centroid: Offset, zoom: Float) -> Unit,
) = awaitEachGesture {
    val touchSlop = viewConfiguration.touchSlop
    // Passing requireUnconsumed = false lets the gesture start even when another handler has
    // already consumed the down event.
    awaitFirstDown(requireUnconsumed = false)
    var zoom = 1f
    var pastTouchSlop = false

    do {
        val event = awaitPointerEvent()

        if (event.changes.any { it.isConsumed }) {
            // some other gesture consumed the event, abort zooming gesture
            break
        }

        val zoomChange = event.calculateZoom()
        if (!pastTouchSlop) {
            zoom *= zoomChange

            val centroidSize = event.calculateCentroidSize(useCurrent = false)
            // With an accumulated zoom of 1.1 and a centroid size of 100, zoomMotion is 10, so
            // slop is passed only if touchSlop is under 10.
            val zoomMotion = abs(1 - zoom) * centroidSize

            if (zoomMotion > touchSlop) {
                pastTouchSlop = true
            }
        }

        if (pastTouchSlop) {
            val centroid = event.calculateCentroid(useCurrent = false)
            if (zoomChange != 1f) {
                onFling(centroid, zoomChange)
            }

            // Consuming moved pointers lets other handlers on the same stream see these changes as
            // already used.
            event.changes.forEach {
                if (it.positionChanged()) {

                    it.consume()
                }
            }
        }
    } while (event.changes.any { it.pressed })
}
