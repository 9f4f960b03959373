package sc

import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import com.patrykandpatrick.vico.compose.chart.line.lineChart
import com.patrykandpatrick.vico.core.chart.line.LineChart

/**
 * R8 name of Vico's compose line chart functions: `b` is lineChart(lines) in its compiled form,
 * the other arguments left at their defaults.
 */
object a_2 {
    fun b(
        lines: List<LineChart.LineSpec>, spacing: Float, decorations: Any?, persistentMarkers: Any?,
        axisValuesOverrider: Any?, targetVerticalAxisPosition: Any?, composer: Composer, changed: Int, defaults: Int
    ): LineChart = runComposable(composer) { lineChart(lines) }
}
