/*
 * Lets code inside a ShaderScope wrap its brush argument, of type x_2, in a BrushShader.
 */
package graphics.brush

import app.shader.ShaderScope
import f1.x_2

fun ShaderScope.brushShader(brush: x_2): BrushShader {
    return BrushShader(brush)
}
