package h0

import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.compose.runComposable

/**
 * The run pieces' compiled-form call of Material's Icon (the R8 name of its class), tint left at
 * its default: runs it in the composer it is handed.
 */
object y0_2 {
    @Suppress("UNUSED_PARAMETER")
    fun b(icon: ImageVector, contentDescription: String?, modifier: Modifier, tint: Long, composer: Composer, changed: Int, default: Int) =
        runComposable(composer) { Icon(icon, contentDescription, modifier) }
}
