/*
 * Renders the countdown screen body: unless it may skip, it wraps a CountdownViewInnerContent for
 * the same activity in a keyed composable lambda and draws it inside a Surface. While a trace is
 * recording, trace events bracket this work.
 */
package com.teltanor.nonetorun.ui.activities.run

import androidx.compose.material.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambda
import app.ui.compose.runComposable

class CountdownViewContent(private val activity: RunActivity) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 0x2 || !p1.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1864494911, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.showCountdownView.<anonymous>.<anonymous> (RunActivity.kt:216)")
            }
            // Key -2136650235 must match the key CountdownViewInnerContent passes to traceEventStart, so
            // change both together.
            val content = composableLambda(p1, -2136650235, true, CountdownViewInnerContent(activity))
            // The changed mask of 0 makes the inner check 0 and 0xb = 0, which is not 2, so the
            // inner body never skips on the mask alone.
            runComposable(p1) { Surface { content(currentComposer, 0) } }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }

}
