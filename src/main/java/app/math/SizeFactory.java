/*
 * Builds vico MutableDimensions from two Dp sizes, using width for the first and third values and
 * height for the second and fourth.
 */
package app.math;

import androidx.compose.ui.unit.Dp;
import com.patrykandpatrick.vico.core.dimensions.MutableDimensions;

public abstract class SizeFactory {

    public static final MutableDimensions create(Dp width, Dp height) {
        return new MutableDimensions(width.getValue(), height.getValue(), width.getValue(), height.getValue());
    }
}
