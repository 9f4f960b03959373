package graphics.brush

import android.graphics.Matrix
import android.graphics.Shader
import app.drawing.DrawContext
import app.shader.ShaderCache
import e1.m_2
import f1.j_2
import f1.x_2
import kotlin.math.abs

class BrushShader(private val brush: x_2) : ShaderCache() {
    private val matrix = Matrix()

    override fun createShader(
        context: DrawContext,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): Shader {
        val paint = j_2.a()

        val width = abs(left - right)
        val height = abs(top - bottom)

        brush.a(m_2.a(width, height), paint, 1f)

        val shader = requireNotNull(paint.n())

        matrix.postTranslate(left, top)
        shader.setLocalMatrix(matrix)
        matrix.reset()

        return shader
    }
}
