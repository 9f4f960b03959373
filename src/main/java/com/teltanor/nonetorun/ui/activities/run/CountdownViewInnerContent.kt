package com.teltanor.nonetorun.ui.activities.run

import m0.l_2
import m0.o_2
import v0.b_2

class CountdownViewInnerContent(private val activity: RunActivity) : Function2<l_2, Int, Unit> {
    /**
     * Picks between the countdown and the run view on each pass.
     */
    override fun invoke(p1: l_2, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 2 || !p1.u()) {
            if (o_2.G()) {
                o_2.S(-2136650235, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.showCountdownView.<anonymous>.<anonymous>.<anonymous> (RunActivity.kt:217)")
            }
            // Once the countdown-finished value reads true the run view is drawn; until then the
            // countdown stays.
            if (b_2.a(activity.viewModel.countdownFinished(), false, p1, 56).value) {
                activity.showRunView()
            } else {
                activity.countdownView(p1, 8)
            }
            if (o_2.G()) {
                o_2.R()
            }
        } else {
            p1.E()
        }
    }

}
