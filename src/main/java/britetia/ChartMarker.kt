package britetia

import android.graphics.Typeface
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ae.ShareOption
import chart.insets.ChartInsets
import id.HorizontalDimensions
import je.ChartMarker
import td.MarkerComponent
import uc.borderSpec
import uc.lineComponent
import uc.overlayingComponent
import uc.textComponent
import ud.Border
import ud.BorderSpec
import ud.Shapes
import vd.Corner
import vd.MarkerShape
import app.math.SizeFactory

val defaultBackground = MarkerShape(Corner.create())

private val markerPadding = 8.dp
private val markerSmall = 4.dp
private val defaultShape = SizeFactory.create(markerPadding, markerSmall)

private val tickSpacing = 5.dp
private val largeSpacing = 10.dp

private val smallSpacing = 2.dp
private val defaultBorder = Border(Shapes.standard(), 8f, 4f)

@Composable
fun rememberMarker(): ChartMarker {
    val labelBackgroundColor = MaterialTheme.colorScheme.n()
    // Keyed on the color, so the spec and its shadow are rebuilt only when that color changes.
    val labelBackground = remember(labelBackgroundColor) {
        BorderSpec(defaultBackground, labelBackgroundColor.toArgb())
            .setShadow(radius = 4f, dy = 2f, applyElevationOverlay = true)
    }
    val textStyle = MaterialTheme.typography.a()
    val fontFamilyResolver = LocalFontFamilyResolver.current
    // Resolved again only when the resolver or the text style changes. Unset style fields fall
    // back to defaults first.
    val typeface = remember(fontFamilyResolver, textStyle) {
        fontFamilyResolver.resolve(
            textStyle.fontFamily,
            textStyle.fontWeight ?: FontWeight.e(),
            textStyle.fontStyle ?: FontStyle.b(),
            textStyle.fontSynthesis ?: FontSynthesis.a(),
        )
    }.value as Typeface
    // The label is kept to one line, and its measured height feeds the top inset reserved below.
    val label = textComponent(
        MaterialTheme.colorScheme.i(),
        background = labelBackground,
        lineCount = 1,
        padding = defaultShape,
        typeface = typeface,
    )
    val indicatorInner = borderSpec(Shapes.standard(), MaterialTheme.colorScheme.n())
    val indicatorCenter = borderSpec(Shapes.standard(), Color.g())
    val indicatorOuter = borderSpec(Shapes.standard(), Color.g())
    // The outer ring wraps the center, which wraps the inner dot. SpacingSetter replaces the outer
    // and center colors for each entry.
    val indicator = overlayingComponent(
        indicatorOuter,
        overlayingComponent(indicatorCenter, indicatorInner, tickSpacing),
        largeSpacing,
    )
    val guideline = lineComponent(
        MaterialTheme.colorScheme.i().copy(alpha = 0.2f),
        smallSpacing,
        defaultBorder,
    )
    // The marker is rebuilt only when the label, indicator or guideline instance changes.
    return remember(label, indicator, guideline) {
        object : MarkerComponent(label, indicator, guideline) {
            init {
                indicatorSize = 36f
                // Outer comes first and center second, matching SpacingSetter's parameter order.
                onApplyEntryColor = SpacingSetter(indicatorOuter, indicatorCenter)
                labelFormatter = MarkerValueFormatter()
            }

            /**
             * Only the top inset is set; the other sides keep whatever outInsets already holds.
             */
            override fun updateDimensions(
                context: ShareOption,
                outInsets: ChartInsets,
                horizontalDimensions: HorizontalDimensions,
            ) {
                // Reserve room above the chart for the label, its tick and its shadow.
                outInsets.top = label.getHeight(context) + context.toPixels(defaultBackground.tickSizeDp) +
                    context.toPixels(4f) * 1.3f - context.toPixels(2f)
            }
        }
    }
}
