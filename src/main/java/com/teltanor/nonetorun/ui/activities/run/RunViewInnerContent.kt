/*
 * Draws the run screen by handing the composer to the activity's runView and keeps no state of its
 * own. When it may skip, skipToGroupEnd moves the composer past this group so the group structure
 * stays in line.
 */
package com.teltanor.nonetorun.ui.activities.run

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class RunViewInnerContent(private val activity: RunActivity) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 0x2 || !p1.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1433836373, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.showRunView.<anonymous>.<anonymous>.<anonymous> (RunActivity.kt:232)")
            }
            activity.runView(p1, 8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }

}
