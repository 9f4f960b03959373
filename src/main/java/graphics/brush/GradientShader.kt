package graphics.brush

import android.graphics.LinearGradient
import android.graphics.Shader
import app.drawing.DrawContext
import app.shader.ShaderCache
import app.shader.ShaderFactory
import f1.f0_2
import f1.h0_2

// Vertical gradient running from the top to the bottom of the drawn area.
fun createLinearGradient(
    colors: Array<f0_2>,
    positions: FloatArray? = null
): ShaderFactory {
    return object : ShaderCache() {
        override fun createShader(
                context: DrawContext,
                left: Float,
                top: Float,
                right: Float,
                bottom: Float
        ): Shader {
            var index = 0

            val colorsArr = IntArray(colors.size) {
                h0_2.g(colors[index++].z())
            }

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
