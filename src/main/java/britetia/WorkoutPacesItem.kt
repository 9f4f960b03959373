/*
 * Lazy-list item that draws a delimiter and a pace chart from a shared, mutable holder of pace
 * values.
 */
package britetia

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import kotlin.jvm.internal.Ref

class WorkoutPacesItem(
    // Shared with the enclosing composable; read each time the item is composed
    private val paces: Ref.ObjectRef<List<Double>?>,
    private val fragment: BriteTiaFragment,
    private val context: Context,
    private val subtitle: String
) : Function3<LazyItemScope, Composer?, Int?, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int?) = runComposable(p2!!) {
        val paceStats = paces.element
        // Needs two or more paces; a null, empty or single-value list draws nothing, not even the
        // delimiter, so a one-point chart and a stray divider never appear.
        if (paceStats != null && paceStats.size > 1) {
            fragment.callDelimiter()

            fragment.callPaceChart(
                context = context,
                paceStats = paceStats,
                subtitle = subtitle,
            )
        }
    }
}
