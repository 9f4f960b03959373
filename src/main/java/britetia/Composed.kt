package britetia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs a composable that returns a value in the composer a lowered call was handed, as Compose
 * itself invokes a composable lambda.
 */
@Suppress("UNCHECKED_CAST")
fun <T> composed(composer: Composer, block: @Composable () -> T): T =
    (block as (Composer, Int) -> T).invoke(composer, 0)
