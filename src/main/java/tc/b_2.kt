package tc

import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import com.patrykandpatrick.vico.compose.chart.scroll.ChartScrollSpec
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollSpec
import com.patrykandpatrick.vico.core.entry.ChartEntryModel

/**
 * R8 name of Vico's compose chart scroll spec: `a` is rememberChartScrollSpec(isScrollEnabled) in
 * its compiled form, the other arguments left at their defaults.
 */
object b_2 {
    fun <M : ChartEntryModel> a(
        isScrollEnabled: Boolean, initialScroll: Any?, autoScrollCondition: Any?, autoScrollAnimationSpec: Any?,
        composer: Composer, changed: Int, defaults: Int
    ): ChartScrollSpec<M> = runComposable(composer) { rememberChartScrollSpec(isScrollEnabled) }
}
