package shadow

import android.graphics.Color
import android.graphics.Paint

import app.color.elevationOverlay

import app.graphics.DrawContext

data class ComponentShadow(
    var radius: Float = 0F,
    var dx: Float = 0F,
    var dy: Float = 0F,
    var color: Int = Color.TRANSPARENT,
    var applyElevationOverlay: Boolean = false
) {
    /**
     * Values last applied to the paint. Density is tracked as well because the pixel sizes from
     * dpToPx depend on it.
     */
    private var cachedRadius: Float = 0F
    private var cachedDx: Float = 0F
    private var cachedDy: Float = 0F
    private var cachedColor: Int = Color.TRANSPARENT
    private var cachedDensity: Float = 0F
    private var cachedBaseColor: Int? = null

    /**
     * The paint is configured only when a value or the base color has changed since the last call,
     * so the same paint must be passed each time to keep its shadow layer. A change to
     * applyElevationOverlay alone does not trigger this.
     */
    fun draw(context: DrawContext, paint: Paint, baseColor: Int) {
        // Avoid configuring paint if shadows haven't changed
        if (refreshCache(context) || baseColor != cachedBaseColor) {
            cachedBaseColor = baseColor
            applyShadow(context, paint, baseColor)
        }
    }

    fun refreshCache(context: DrawContext): Boolean {
        if (radius != cachedRadius
            || dx != cachedDx || dy != cachedDy
            || color != cachedColor || context.density != cachedDensity
        ) {
            cachedRadius = radius
            cachedDx = dx
            cachedDy = dy
            cachedColor = color
            cachedDensity = context.density
            return true
        }
        return false
    }

    fun applyShadow(context: DrawContext, paint: Paint, baseColor: Int) {
        // A transparent color, or zero radius and offsets, clears the shadow layer and leaves
        // paint.color unchanged.
        if (color != Color.TRANSPARENT && (radius != 0F || dx != 0F || dy != 0F)) {
            val color = if (applyElevationOverlay) {
                context.elevationOverlay(baseColor, radius)
            } else baseColor
            paint.color = color
            // The local color is the fill; this.color is the shadow color. Radius and offsets are
            // in dp.
            paint.setShadowLayer(context.dpToPx(radius), context.dpToPx(dx), context.dpToPx(dy), this.color)
        } else {
            paint.clearShadowLayer()
        }
    }
}
