package oc

import androidx.compose.runtime.Composer
import app.ui.compose.runComposable
import com.patrykandpatrick.vico.compose.axis.horizontal.rememberBottomAxis
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.horizontal.HorizontalAxis
import com.patrykandpatrick.vico.core.component.shape.LineComponent
import com.patrykandpatrick.vico.core.component.text.TextComponent

/**
 * R8 name of Vico's compose horizontal axes: `a` is rememberBottomAxis(label, tick, guideline) in
 * its compiled form, the other arguments left at their defaults.
 */
object a_2 {
    fun a(
        label: TextComponent?, axis: Any?, tick: LineComponent?, tickLength: Float, guideline: LineComponent?,
        valueFormatter: Any?, sizeConstraint: Any?, titleComponent: Any?, title: Any?, labelRotationDegrees: Float,
        itemPlacer: Any?, composer: Composer, changed: Int, changed1: Int, defaults: Int
    ): HorizontalAxis<AxisPosition.Horizontal.Bottom> =
        runComposable(composer) { rememberBottomAxis(label = label, tick = tick, guideline = guideline) }
}
