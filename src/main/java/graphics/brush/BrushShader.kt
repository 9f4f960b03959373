/*
 * Turns a Compose Brush into an Android Shader placed over the given bounds: the brush is sized to
 * the bounds, then shifted to their top-left corner.
 */
package graphics.brush

import android.graphics.Matrix
import android.graphics.Shader
import app.draw.DrawContext
import app.shader.ShaderCache
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Paint
import kotlin.math.abs

class BrushShader(private val brush: Brush) : ShaderCache() {
    private val matrix = Matrix()

    /**
     * Because of abs, reversed bounds give the same size. For example, left 10, top 20, right 110
     * and bottom 70 size the brush to 100 by 50 and move it by (10, 20).
     */
    override fun newShader(
        context: DrawContext,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): Shader {
        val paint = Paint()

        val width = abs(left - right)
        val height = abs(top - bottom)

        brush.applyTo(Size(width, height), paint, 1f)

        val shader = requireNotNull(paint.shader)

        matrix.postTranslate(left, top)
        shader.setLocalMatrix(matrix)
        // The matrix is reused across calls, so it returns to identity before the next
        // postTranslate.
        matrix.reset()

        return shader
    }
}
