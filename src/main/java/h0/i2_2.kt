package h0

import androidx.compose.material.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.runComposable

/**
 * The run pieces' compiled-form call of Material's Surface (the R8 name of its class), with every
 * parameter but the content left at its default: runs it in the composer it is handed.
 */
object i2_2 {
    @Suppress("UNUSED_PARAMETER")
    fun a(
        modifier: Any?, shape: Any?, color: Long, contentColor: Long, border: Any?, elevation: Float,
        content: (Composer, Int) -> Any?, composer: Composer, changed: Int, default: Int
    ) = runComposable(composer) { Surface { content(currentComposer, 0) } }
}
