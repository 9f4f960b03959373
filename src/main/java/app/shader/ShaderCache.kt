/*
 * Caches the shader a subclass builds for a set of bounds, keyed by the four coordinates as text.
 * A request with new bounds builds a fresh shader through newShader and drops the previous one, so
 * the map holds at most one shader.
 */
package app.shader

import app.draw.DrawContext
import android.graphics.Shader
import java.util.HashMap

abstract class ShaderCache : ShaderFactory {
    private val cache = HashMap<String, Shader>(1)

    // Keeps only the shader for the most recently requested bounds
    override fun createShader(context: DrawContext, x0: Float, y0: Float, x1: Float, y1: Float): Shader {
        val key = createKey(x0, y0, x1, y1)
        var shader: Shader? = cache[key]
        if (shader == null) {
            shader = newShader(context, x0, y0, x1, y1)
            // Clearing before storing keeps a single entry, so switching back and forth between
            // two bounds rebuilds the shader every time.
            cache.clear()
            cache[key] = shader
        }
        return shader
    }

    open fun createKey(x0: Float, y0: Float, x1: Float, y1: Float): String {
        // For example, bounds 0f, 0f, 10f, 5f give the key "0.0,0.0,10.0,5.0". An override changes
        // which bounds count as the same.
        return "$x0,$y0,$x1,$y1"
    }

    abstract fun newShader(context: DrawContext, x0: Float, y0: Float, x1: Float, y1: Float): Shader

}
