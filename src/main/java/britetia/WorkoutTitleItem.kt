/*
 * Lazy-list item that draws a padded spacer and then the workout's details with the subtitle;
 * unlike the lap, split and pace items, it has no condition.
 */
package britetia

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import androidx.compose.ui.Modifier
import app.data.LogbookWorkout
import theme.spacing

class WorkoutTitleItem(
    private val fragment: BriteTiaFragment,
    private val context: Context,
    private val workout: LogbookWorkout,
    private val subtitle: String
) : Function3<LazyItemScope, Composer?, Int?, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int?) = runComposable(p2!!) {
        // The Spacer has no size modifier, so it takes up twice dividerPadding in each direction
        // because the padding applies on all sides.
        Spacer(
            modifier = Modifier.padding(
                MaterialTheme.spacing.dividerPadding,
            )
        )

        fragment.callDetails(
            context = context,
            workout = workout,
            subtitle = subtitle,
        )
    }
}
