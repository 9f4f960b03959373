@file:JvmName("Lowered")

package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs a @Composable lambda in the composer that a plain (already lowered) `invoke(composer, changed)`
 * was handed, and returns what it returns: a compiled `@Composable () -> T` is a `(Composer, Int) -> T`,
 * as Compose calls it.
 */
@Suppress("UNCHECKED_CAST")
fun <T> runComposable(composer: Composer, content: @Composable () -> T): T =
    (content as (Composer, Int) -> T).invoke(composer, 0)
