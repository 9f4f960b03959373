/*
 * Draws outer and then inner into one rectangle, each side shrunk by this element's own padding
 * converted to pixels, and overlays a debug rectangle on the full unshrunk bounds.
 */
package padding

import render.DrawContext
import app.debugdraw.DebugOverlay

class PaddedBox(private val outer: Element, private val inner: Element, private val left: Float, private val top: Float, private val right: Float, private val bottom: Float) : Element() {

    init {
        // The four constructor values set inner's padding, not the padding read in draw.
        inner.padding().setPadding(left, top, right, bottom)
    }

    override fun draw(context: DrawContext, x1: Float, y1: Float, x2: Float, y2: Float) {
        val nx1 = x1 + context.toPx(padding().left)
        val ny1 = y1 + context.toPx(padding().top)
        val nx2 = x2 - context.toPx(padding().right)
        val ny2 = y2 - context.toPx(padding().bottom)

        outer.draw(context, nx1, ny1, nx2, ny2)
        inner.draw(context, nx1, ny1, nx2, ny2)
        DebugOverlay.drawDebugRect(context, x1, y1, x2, y2)
    }
}
