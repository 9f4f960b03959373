/*
 * Draws one icon for the interval details: a running-figure material icon padded by the theme's
 * medium spacing. Its content description is the string resource resolved against the given
 * context. It draws only when the changed mask or the composer state rules out skipping, and it
 * wraps the drawing in trace events while a trace is recording.
 */
package com.teltanor.nonetorun.ui.activities.run

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsRun
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.support.StringResource
import app.ui.compose.runComposable
import theme.spacing

class IntervalDetailsLabel(private val resource: StringResource,
                           private val context: Context) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 0x2 || !p1.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(11196956, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.IntervalDetails.<anonymous>.<anonymous>.<anonymous> (RunActivity.kt:475)")
            }
            runComposable(p1) {
                // The second argument is the icon's content description for accessibility. It is
                // resolved on every run of this body rather than kept.
                Icon(
                    Icons.Default.DirectionsRun,
                    resource.resolve(context),
                    Modifier.padding(MaterialTheme.spacing.medium)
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
