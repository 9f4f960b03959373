package pc

import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import com.patrykandpatrick.vico.compose.axis.vertical.rememberStartAxis
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import com.patrykandpatrick.vico.core.axis.vertical.VerticalAxis
import com.patrykandpatrick.vico.core.component.text.TextComponent

/**
 * R8 name of Vico's compose vertical axes: `a` is rememberStartAxis(label, valueFormatter) in its
 * compiled form, the other arguments left at their defaults.
 */
object a_2 {
    fun a(
        label: TextComponent?, axis: Any?, tick: Any?, tickLength: Float, guideline: Any?,
        valueFormatter: AxisValueFormatter<AxisPosition.Vertical.Start>, sizeConstraint: Any?,
        horizontalLabelPosition: Any?, verticalLabelPosition: Any?, itemPlacer: Any?, labelRotationDegrees: Float,
        titleComponent: Any?, title: Any?, composer: Composer, changed: Int, changed1: Int, defaults: Int
    ): VerticalAxis<AxisPosition.Vertical.Start> =
        runComposable(composer) { rememberStartAxis(label = label, valueFormatter = valueFormatter) }
}
