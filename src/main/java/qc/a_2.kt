package qc

import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.scroll.ChartScrollSpec
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.AxisRenderer
import com.patrykandpatrick.vico.core.chart.layout.HorizontalLayout
import com.patrykandpatrick.vico.core.entry.ChartEntryModel
import com.patrykandpatrick.vico.core.marker.Marker
import com.patrykandpatrick.vico.core.chart.Chart as VicoChart

/**
 * R8 name of Vico's compose Chart: `a` draws the chart with its model, start and bottom axes,
 * marker, scroll spec and horizontal layout; the other arguments are the defaults.
 */
object a_2 {
    fun <M : ChartEntryModel> a(
        chart: VicoChart<M>, model: M, modifier: Any?, startAxis: AxisRenderer<AxisPosition.Vertical.Start>?,
        topAxis: Any?, endAxis: Any?, bottomAxis: AxisRenderer<AxisPosition.Horizontal.Bottom>?, marker: Marker?,
        markerVisibilityChangeListener: Any?, legend: Any?, chartScrollSpec: ChartScrollSpec<M>, isZoomEnabled: Boolean,
        oldModel: Any?, fadingEdges: Any?, autoScaleUp: Any?, chartScrollState: Any?, horizontalLayout: HorizontalLayout,
        getXStep: Any?, composer: Composer, changed: Int, changed1: Int, defaults: Int
    ) = runComposable(composer) {
        Chart(
            chart, model, startAxis = startAxis, bottomAxis = bottomAxis, marker = marker,
            chartScrollSpec = chartScrollSpec, horizontalLayout = horizontalLayout
        )
    }
}
