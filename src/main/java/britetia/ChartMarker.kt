/*
 * Builds a Vico chart marker from Compose theme values: a single-line label on a shadowed, rounded
 * surface-coloured background, a three-layer circular indicator and a dashed, translucent
 * guideline. Each theme-derived piece sits in remember, so it is rebuilt only when its theme input
 * changes, and the MarkerComponent itself is remembered on the label, indicator and guideline.
 * Per-entry indicator colouring goes to EntryColorSetter and label text to MarkerValueFormatter.
 * getInsets reserves room above the chart so the label fits.
 */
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
import com.patrykandpatrick.vico.core.context.MeasureContext
import com.patrykandpatrick.vico.core.chart.insets.Insets
import com.patrykandpatrick.vico.core.chart.dimensions.HorizontalDimensions
import com.patrykandpatrick.vico.core.marker.Marker
import com.patrykandpatrick.vico.core.component.marker.MarkerComponent
import com.patrykandpatrick.vico.compose.component.shapeComponent
import com.patrykandpatrick.vico.compose.component.lineComponent
import com.patrykandpatrick.vico.compose.component.overlayingComponent
import com.patrykandpatrick.vico.compose.component.textComponent
import com.patrykandpatrick.vico.core.component.shape.DashedShape
import com.patrykandpatrick.vico.core.component.shape.ShapeComponent
import com.patrykandpatrick.vico.core.component.shape.Shapes
import com.patrykandpatrick.vico.core.component.shape.cornered.Corner
import com.patrykandpatrick.vico.core.component.shape.cornered.MarkerCorneredShape
import app.math.SizeFactory

/**
 * Shared by the label background and by getInsets, which reads its tick size when sizing the top
 * inset.
 */
val defaultBackground = MarkerCorneredShape(Corner.FullyRounded)

private val markerPadding = 8.dp
private val markerSmall = 4.dp
/**
 * Passed to the label as its padding.
 */
private val defaultShape = SizeFactory.create(markerPadding, markerSmall)

private val tickSpacing = 5.dp
private val largeSpacing = 10.dp

private val smallSpacing = 2.dp
/**
 * The guideline is drawn as pill-shaped dashes 8 units long with 4-unit gaps.
 */
private val defaultBorder = DashedShape(Shapes.pillShape, 8f, 4f)

@Composable
fun rememberMarker(): Marker {
    val labelBackgroundColor = MaterialTheme.colorScheme.surface
    // Keyed on the surface colour, so a theme change rebuilds the background and its shadow.
    val labelBackground = remember(labelBackgroundColor) {
        ShapeComponent(defaultBackground, labelBackgroundColor.toArgb())
            .setShadow(radius = 4f, dy = 2f, applyElevationOverlay = true)
    }
    val textStyle = MaterialTheme.typography.labelMedium
    val fontFamilyResolver = LocalFontFamilyResolver.current
    // Unset style fields fall back to normal weight, normal style and all synthesis. The resolved
    // state's value is cast to an Android Typeface, which the text component needs.
    val typeface = remember(fontFamilyResolver, textStyle) {
        fontFamilyResolver.resolve(
            textStyle.fontFamily,
            textStyle.fontWeight ?: FontWeight.Normal,
            textStyle.fontStyle ?: FontStyle.Normal,
            textStyle.fontSynthesis ?: FontSynthesis.All,
        )
    }.value as Typeface
    val label = textComponent(
        MaterialTheme.colorScheme.onSurface,
        background = labelBackground,
        lineCount = 1,
        padding = defaultShape,
        typeface = typeface,
    )
    val indicatorInner = shapeComponent(Shapes.pillShape, MaterialTheme.colorScheme.surface)
    val indicatorCenter = shapeComponent(Shapes.pillShape, Color.White)
    val indicatorOuter = shapeComponent(Shapes.pillShape, Color.White)
    // The outer ring wraps the center, which wraps the inner dot. EntryColorSetter replaces the
    // outer and center colors for each entry.
    val indicator = overlayingComponent(
        indicatorOuter,
        overlayingComponent(indicatorCenter, indicatorInner, tickSpacing),
        largeSpacing,
    )
    // The onSurface colour at 20% alpha keeps the guideline faint behind the data.
    val guideline = lineComponent(
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f),
        smallSpacing,
        defaultBorder,
    )
    return remember(label, indicator, guideline) {
        object : MarkerComponent(label, indicator, guideline) {
            init {
                // Sets the indicator's drawn size in dp.
                indicatorSizeDp = 36f
                // Outer comes first and center second, matching EntryColorSetter's parameter order.
                onApplyEntryColor = EntryColorSetter(indicatorOuter, indicatorCenter)
                labelFormatter = MarkerValueFormatter()
            }

            /**
             * Only top is written, and the other sides are left as passed in. The 4 and 2 terms
             * match the shadow radius and dy of the label background. At density 2, with a 40 px
             * label and a tick of 12 px, the result is 40 + 12 + 8 × 1.3 − 4 = 58.4 px.
             */
            override fun getInsets(
                context: MeasureContext,
                outInsets: Insets,
                horizontalDimensions: HorizontalDimensions,
            ) {
                // Reserve room above the chart for the label, its tick and its shadow.
                outInsets.top = label.getHeight(context) + context.toPixels(defaultBackground.tickSizeDp) +
                    context.toPixels(4f) * 1.3f - context.toPixels(2f)
            }
        }
    }
}
