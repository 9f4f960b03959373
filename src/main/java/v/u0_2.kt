package v

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.compose.runComposable

/** Spacer in its compiled form, as the Today tab's lowered cards call it. */
object u0_2 {
    @Suppress("UNUSED_PARAMETER")
    fun a(modifier: Modifier, composer: Composer, changed: Int) = runComposable(composer) { Spacer(modifier) }
}
