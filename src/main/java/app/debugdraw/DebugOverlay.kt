/*
 * Draws magenta outline rectangles onto a DrawContext's canvas for debugging, but only while the
 * shared enabled flag is set.
 */
package app.debugdraw

import android.graphics.Color
import android.graphics.Paint
import app.draw.DrawContext

object DebugOverlay {

    var enabled = false
    var strokeWidth = 1.0f
    var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.MAGENTA
    }

    fun drawDebugRect(
        context: DrawContext,
        left: Float, top: Float,
        right: Float, bottom: Float
    ) {
        if (enabled) {
            // The one shared paint serves every context, so the width is converted with toPixels
            // on each draw.
            paint.strokeWidth = context.toPixels(strokeWidth)
            context.canvas.drawRect(
                left, top,
                right, bottom,
                paint
            )
        }
    }

}
