/*
 * Lazy-list item that, when showLaps is set, draws a delimiter followed by the lap splits with the
 * given subtitle, and draws nothing otherwise.
 */
package britetia

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.workout.model.DistanceSplit as LapStats
import app.ui.compose.runComposable

class WorkoutLapsItem(
    private val showLaps: Boolean,
    private val fragment: BriteTiaFragment,
    private val context: Context,
    private val laps: List<LapStats>?,
    private val subtitle: String
) : Function3<LazyItemScope, Composer?, Int?, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int?) = runComposable(p2!!) {
        if (showLaps) {
            fragment.callDelimiter()

            // laps must be non-null whenever showLaps is true, or the !! throws
            // NullPointerException during composition.
            fragment.callSplits(
                context = context,
                splits = laps!!,
                subtitle = subtitle,
            )
        }
    }
}
