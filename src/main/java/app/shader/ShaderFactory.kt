/*
 * Builds a shader from a draw context and four coordinates. ShaderCache implements it.
 */
package app.shader

import app.draw.DrawContext
import android.graphics.Shader

interface ShaderFactory {
    fun createShader(context: DrawContext, x0: Float, y0: Float, x1: Float, y1: Float): Shader
}
