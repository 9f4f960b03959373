package com.teltanor.nonetorun.ui.activities.run

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.vector.ImageVector as d_2
import androidx.compose.runtime.Composer as l_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.ui.compose.runComposable
import theme.spacing
import androidx.compose.foundation.layout.RowScope as p0_2

class ActionButtonContent2(private val icon: d_2,
                           private val contentDescription: String,
                           private val changed: Int) : Function3<p0_2, l_2, Int, Unit> {
    override fun invoke(p1: p0_2, p2: l_2, p3: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p3 and 0x51 != 0x10 || !p2.skipping) {
            // This call and the R call below share one guard, so keep them paired.
            if (isTraceInProgress()) {
                traceEventStart(-644542371, p3, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.ActionButton.<anonymous> (RunActivity.kt:535)")
            }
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
            p2.skipToGroupEnd()
        }
    }

}
