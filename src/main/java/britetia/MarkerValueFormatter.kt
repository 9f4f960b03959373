/*
 * Builds marker label text by formatting each marked entry's y value as a pace in the configured
 * distance unit, joined by "; ". With two or more entries, the raw y values are summed and shown
 * to two decimals before the paces in parentheses. For example, y values 5.5 and 6.25 give "11.75
 * (pace; pace)".
 */
package britetia

import com.teltanor.nonetorun.ui.NoneToRunApplication

import com.patrykandpatrick.vico.core.marker.MarkerLabelFormatter
import com.patrykandpatrick.vico.core.marker.Marker

import com.patrykandpatrick.vico.core.chart.values.ChartValues
import app.util.UnitConverter
import com.patrykandpatrick.vico.core.extension.transformToSpannable
import app.config.AppConfig

class MarkerValueFormatter : MarkerLabelFormatter {
    override fun getLabel(markedEntries: List<Marker.EntryModel>, chartValues: ChartValues): CharSequence {
        val firstString = if (markedEntries.size > 1) {
            val aggregate = markedEntries.fold(0f) { sum, entry -> sum + entry.entry.y }
            // String.format without a locale uses the default locale, so the decimal separator may
            // be a comma.
            String.format("%.02f", aggregate).plus(" (")
        } else ""

        val lastString = if (markedEntries.size > 1) ")" else ""

        return markedEntries.transformToSpannable(
            separator = "; ",
            prefix = firstString,
            postfix = lastString,
        ) { model ->
            val unit = AppConfig.getInstance().settings.distanceUnit.value ?: return@transformToSpannable
            // When no distance unit is set, the lambda returns before this append, so that entry
            // adds no text.
            append(UnitConverter.formatPace(model.entry.y.toDouble(), unit).resolve(NoneToRunApplication.instance))
        }
    }

    companion object
}
