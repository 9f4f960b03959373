package com.teltanor.nonetorun.ui.activities.run

import h0.i2_2
import m0.l_2
import m0.o_2
import u0.c_2

/**
 * Hosts CountdownViewInnerContent, building a fresh instance bound to the same activity on each
 * pass.
 */
class CountdownViewContent(private val activity: RunActivity) : Function2<l_2, Int, Unit> {
    override fun invoke(p1: l_2, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 0x2 || !p1.u()) {
            if (o_2.G()) {
                o_2.S(-1864494911, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.showCountdownView.<anonymous>.<anonymous> (RunActivity.kt:216)")
            }
            // Key -2136650235 must match the key CountdownViewInnerContent passes to o_2.S, so
            // change both together.
            i2_2.a(
                null,
                null,
                0.toLong(),
                0.toLong(),
                null,
                0.toFloat(),
                c_2.b(p1, -2136650235, true, CountdownViewInnerContent(activity)),
                p1,
                1572864,
                63
            )
            if (o_2.G()) {
                o_2.R()
            }
        } else {
            p1.E()
        }
    }

}
