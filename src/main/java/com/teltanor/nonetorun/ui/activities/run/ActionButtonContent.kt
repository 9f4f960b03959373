/*
 * Function object passed as a Button's RowScope content. Given the row scope, a Composer and
 * change flags, it draws the icon with its content description, padded by the theme's small
 * spacing. When the flags and the composer allow skipping, it jumps past its group without
 * drawing. While a trace is being recorded, it marks the start and end of the drawing.
 */
package com.teltanor.nonetorun.ui.activities.run

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.ui.compose.runComposable
import theme.spacing
import androidx.compose.foundation.layout.RowScope

class ActionButtonContent(private val icon: ImageVector,
                           private val contentDescription: String) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p3 and 0x51 != 0x10 || !p2.skipping) {
            // This call and traceEventEnd below share one guard, so keep them paired.
            if (isTraceInProgress()) {
                traceEventStart(-644542371, p3, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.ActionButton.<anonymous> (RunActivity.kt:535)")
            }
            // The icon is emitted through runComposable with the composer that was passed in,
            // because invoke is not itself a composable function.
            runComposable(p2) {
                Icon(
                    icon,
                    contentDescription,
                    Modifier.padding(MaterialTheme.spacing.small)
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps whatever this group emitted last time.
            p2.skipToGroupEnd()
        }
    }

}
