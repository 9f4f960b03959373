package app.shader;

import android.graphics.Shader;

import app.graphics.DrawContext;

public interface ShaderFactory {

    /**
     * Implementations must build a new Shader for the region described by cx, cy, width and
     * height.
     */
    Shader createShader(DrawContext context, float cx, float cy, float width, float height);
}
