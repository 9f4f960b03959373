/*
 * Lazy-list item whose only content is the fragment's delimiter, so it adds a divider without any
 * data of its own.
 */
package britetia

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.ui.compose.runComposable

class WorkoutDividerItem(private val fragment: BriteTiaFragment) :
    Function3<LazyItemScope, Composer?, Int?, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int?) = runComposable(p2!!) {
        fragment.callDelimiter()
    }
}
