/*
 * Lazy-list item that, when showSplits is set, draws a delimiter and then the interval segments
 * with the given subtitle.
 */
package britetia

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.data.ActivitySegment as IntervalStats
import app.ui.compose.runComposable

class WorkoutSplitsItem(
    private val showSplits: Boolean,
    private val fragment: BriteTiaFragment,
    private val context: Context,
    private val splits: List<IntervalStats>?,
    private val subtitle: String
) : Function3<LazyItemScope, Composer?, Int?, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int?) = runComposable(p2!!) {
        if (showSplits) {
            fragment.callDelimiter()

            // splits must be non-null whenever showSplits is true, or the !! throws
            // NullPointerException during composition; a false flag draws nothing.
            fragment.callIntervals(
                context = context,
                splits = splits!!,
                subtitle = subtitle,
            )
        }
    }
}
