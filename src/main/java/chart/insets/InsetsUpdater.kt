/*
 * Hooks for reserving chart inset space. updateInsets does nothing unless overridden, while
 * implementers must supply updateDimensions.
 */
package chart.insets

import ae.ShareOption
import id.HorizontalDimensions

interface InsetsUpdater {
    fun updateInsets(context: ShareOption, layoutDirectionMultiplier: Float, outInsets: Insets) {
        // Reserves no space by default.
    }

    fun updateDimensions(context: ShareOption, outInsets: ChartInsets, horizontalDimensions: HorizontalDimensions)
}
