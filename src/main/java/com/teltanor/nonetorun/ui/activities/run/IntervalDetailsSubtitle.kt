package com.teltanor.nonetorun.ui.activities.run

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.support.StringResource
import app.ui.compose.runComposable
import theme.spacing

class IntervalDetailsSubtitle(private val resource: StringResource,
                              private val context: Context) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 2 || !p1.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-84163181, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.IntervalDetails.<anonymous>.<anonymous>.<anonymous> (RunActivity.kt:490)")
            }
            // Differs from IntervalDetailsLabel only in using the Repeat icon instead of DirectionsRun for the first
            // argument and small instead of medium spacing.
            runComposable(p1) {
                Icon(
                    Icons.Default.Repeat,
                    resource.resolve(context),
                    Modifier.padding(MaterialTheme.spacing.small)
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }

}
