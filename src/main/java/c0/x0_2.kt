package c0

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composer
import app.ui.compose.runComposable

/** Material's MaterialTheme (a) and its stability (b), and its typography getter in compiled form. */
object x0_2 {
    val a = MaterialTheme
    const val b = 0

    @Suppress("UNUSED_PARAMETER")
    fun c(composer: Composer, changed: Int): Typography {
        lateinit var typography: Typography
        runComposable(composer) { typography = MaterialTheme.typography }
        return typography
    }
}
