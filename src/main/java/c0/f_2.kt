package c0

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.ui.compose.runComposable

/** Material TextButton in its compiled form, as the challenge card calls it: onClick and content. */
object f_2 {
    @Suppress("UNUSED_PARAMETER")
    fun c(
        onClick: () -> Unit, modifier: Any?, enabled: Boolean, interactionSource: Any?, elevation: Any?,
        shape: Any?, border: Any?, colors: Any?, contentPadding: Any?, content: ComposableLambda,
        composer: Composer, changed: Int, default: Int,
    ) = runComposable(composer) { TextButton(onClick) { content.invoke(this, currentComposer, 0) } }
}
