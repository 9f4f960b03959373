package c0

import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.compose.runComposable

/** Material Icon in its compiled form, as the Today tab's lowered buttons call it. */
object s0_2 {
    @Suppress("UNUSED_PARAMETER")
    fun b(icon: ImageVector, contentDescription: String?, modifier: Any?, tint: Long, composer: Composer, changed: Int, default: Int) =
        runComposable(composer) { Icon(icon, contentDescription) }
}
