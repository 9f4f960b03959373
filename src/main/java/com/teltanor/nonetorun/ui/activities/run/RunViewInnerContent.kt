package com.teltanor.nonetorun.ui.activities.run

import m0.l_2
import m0.o_2

/**
 * Draws only the run view; the switch from the countdown happens in CountdownViewInnerContent.
 */
class RunViewInnerContent(private val activity: RunActivity) : Function2<l_2, Int, Unit> {
    override fun invoke(p1: l_2, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 0x2 || !p1.u()) {
            if (o_2.G()) {
                o_2.S(-1433836373, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.showRunView.<anonymous>.<anonymous>.<anonymous> (RunActivity.kt:232)")
            }
            // Passes 8, the same value CountdownViewInnerContent gives countdownView.
            activity.runView(p1, 8)
            if (o_2.G()) {
                o_2.R()
            }
        } else {
            p1.E()
        }
    }

}
