package britetia

import com.teltanor.nonetorun.ui.NoneToRunApplication

import je.MarkerFormatter
import je.ChartMarker

import pd.ChartValues
import app.util.UnitConverter
import fe.transformToSpannable
import app.config.AppConfig

class MarkerValueFormatter : MarkerFormatter {
    override fun formatEntries(markedEntries: List<ChartMarker.Entry>, chartValues: ChartValues): CharSequence {
        // With several entries, the sum of their y values leads. For example, 1.5 and 2.25 give
        // "3.75 (" before the values and ")" after.
        val firstString = if (markedEntries.size > 1) {
            val aggregate = markedEntries.fold(0f) { sum, entry -> sum + entry.entry.y }
            // String.format uses the default locale, so the decimal separator can vary.
            String.format("%.02f", aggregate).plus(" (")
        } else ""

        val lastString = if (markedEntries.size > 1) ")" else ""

        return markedEntries.transformToSpannable(
            separator = "; ",
            prefix = firstString,
            postfix = lastString,
        ) { model ->
            val unit = AppConfig.instance.settings.unit.value ?: return@transformToSpannable
            val valString = UnitConverter.format(model.entry.y, unit)
            append(valString.toText(NoneToRunApplication.instance))
        }
    }

    companion object
}
