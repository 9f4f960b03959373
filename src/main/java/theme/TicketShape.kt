/*
 * Describes a ticket as a Compose Shape. createOutline passes the size to createPath, which
 * subtracts two circles from the full rectangle. The circles are centred on the left and right
 * edges at mid-height.
 */
package theme

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** A cinema ticket: a rectangle with a half-circle notch of [radius] px cut into each side's middle. */
class TicketShape(private val radius: Float) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
        Outline.Generic(createPath(size, radius))

    companion object {
        // Sits in the companion so it can be called without a Shape instance. Each circle is
        // centred on an edge, so only its inner half overlaps the rectangle and is cut away. For
        // example, a 200 × 100 size with radius 10 puts the left oval at x −10 to 10 and y 40 to
        // 60, which removes a half-disc between x 0 and 10.
        fun createPath(size: Size, radius: Float): Path {
            val ticket = Path().apply { addRect(Rect(0f, 0f, size.width, size.height)) }
            val notches = Path().apply {
                val y = size.height / 2
                addOval(Rect(-radius, y - radius, radius, y + radius))
                addOval(Rect(size.width - radius, y - radius, size.width + radius, y + radius))
            }
            // Difference keeps the parts of the rectangle outside both ovals, so the parts of the
            // ovals that stick out past the edges add nothing.
            return Path().apply { op(ticket, notches, PathOperation.Difference) }
        }
    }
}
