/*
 * Renders the run screen body the same way the countdown body does. Unless it may skip, it wraps a
 * RunViewInnerContent for the activity in a keyed composable lambda and draws it inside a Surface,
 * with trace events around the work while tracing is active.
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

class RunViewContent(private val activity: RunActivity) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 2 || !p1.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(2051662951, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.showRunView.<anonymous>.<anonymous> (RunActivity.kt:231)")
            }
            // Key -1433836373 must match the key RunViewInnerContent passes to traceEventStart; keep both in
            // step.
            val content = composableLambda(p1, -1433836373, true, RunViewInnerContent(activity))
            // Passing 0 as the mask gives 0 and 0xb = 0, not 2, so the inner body runs whenever
            // this one does.
            runComposable(p1) { Surface { content(currentComposer, 0) } }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }

}
