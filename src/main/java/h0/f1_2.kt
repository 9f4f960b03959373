package h0

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import theme.spacing

/**
 * R8 name of Material's MaterialTheme, read in its compiled form: `a` is the instance, `b` its
 * stability, `a(composer, changed)` the colors and `c(composer, changed)` the typography.
 */
class f1_2 private constructor() {
    fun a(composer: Composer, changed: Int): Colors = runComposable(composer) { MaterialTheme.colors }

    fun c(composer: Composer, changed: Int): Typography = runComposable(composer) { MaterialTheme.typography }

    fun spacing(composer: Composer, changed: Int) = runComposable(composer) { MaterialTheme.spacing }

    companion object {
        @JvmField val a = f1_2()
        const val b = 0
    }
}
