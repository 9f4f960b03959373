@file:JvmName("Lowered")

package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs a @Composable lambda in the composer that a plain (already lowered) `invoke(composer, changed)`
 * was handed: a compiled `@Composable () -> Unit` is a `(Composer, Int) -> Unit`, as Compose calls it.
 */
fun runComposable(composer: Composer, content: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, 0)
}
