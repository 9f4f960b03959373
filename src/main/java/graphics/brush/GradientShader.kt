/*
 * Builds a ShaderFactory whose shaders are linear gradients fitted to the bounds of each drawn
 * area.
 */
package graphics.brush

import android.graphics.LinearGradient
import android.graphics.Shader
import app.draw.DrawContext
import app.shader.ShaderCache
import app.shader.ShaderFactory
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

// Vertical gradient running from the top to the bottom of the drawn area.
fun createLinearGradient(
    colors: Array<Color>,
    positions: FloatArray? = null
): ShaderFactory {
    return object : ShaderCache() {
        override fun newShader(
                context: DrawContext,
                left: Float,
                top: Float,
                right: Float,
                bottom: Float
        ): Shader {
            // The colors are converted to ARGB ints again on every call, and the counter walks
            // them in the same order as the IntArray slots it fills.
            var index = 0

            val colorsArr = IntArray(colors.size) {
                colors[index++].toArgb()
            }

            // Start and end share x = left, so only the vertical extent matters. CLAMP extends the
            // end colors beyond the bounds, and null positions space the colors evenly.
            return LinearGradient(
                    left,
                    top,
                    left,
                    bottom,
                    colorsArr,
                    positions,
                    Shader.TileMode.CLAMP
            )
        }
    }
}
