/*
 * Chooses between the countdown and the run screen. It reads the view model's started LiveData as
 * Compose state with false as the starting value. It calls showRunView on the activity once that
 * value is true, and otherwise draws countdownView.
 */
package com.teltanor.nonetorun.ui.activities.run

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.livedata.observeAsState
import app.ui.compose.runComposable

class CountdownViewInnerContent(private val activity: RunActivity) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 2 || !p1.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-2136650235, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.showCountdownView.<anonymous>.<anonymous>.<anonymous> (RunActivity.kt:217)")
            }
            if (runComposable(p1) { activity.viewModel.started.observeAsState(false) }.value) {
                // This call sits inside composition, so it runs again on every recomposition of
                // this body while started stays true.
                activity.showRunView()
            } else {
                activity.countdownView(p1, 8)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }

}
