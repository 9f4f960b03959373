/*
 * Pairs a polyline with a reassignable click callback. Removal delegates to the polyline itself.
 */
package chart.interaction

import o8.Polyline

class PolylineHolder(
    val polyline: Polyline,
    var onPolylineClick: (Polyline) -> Unit,
) : PolylineListener {
    override fun removePolyline() {
        polyline.remove()
    }
}
