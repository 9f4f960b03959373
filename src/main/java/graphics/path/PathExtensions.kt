/*
 * Adds an S-shaped cubic from the path's current point, so x0 and y0 should match that point.
 */
package graphics.path

import android.graphics.Path

fun Path.addSmoothCubicTo(
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        offset: Float
) {
    // For example, x0 0, x1 100 and offset 30 put the control x values at 30 and 70, and the sign
    // flips them when x1 lies left of x0.
    val xOffset = offset * (if (x1 >= x0) 1 else -1)

    cubicTo(
            x0 + xOffset,
            y0,
            x1 - xOffset,
            y1,
            x1,
            y1
    )
}
