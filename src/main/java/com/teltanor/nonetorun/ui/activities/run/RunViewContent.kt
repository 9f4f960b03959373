package com.teltanor.nonetorun.ui.activities.run

import h0.i2_2
import m0.l_2
import m0.o_2
import u0.c_2

/**
 * Same shape as CountdownViewContent, but hosts the run view.
 */
class RunViewContent(private val activity: RunActivity) : Function2<l_2, Int, Unit> {
    override fun invoke(p1: l_2, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 2 || !p1.u()) {
            if (o_2.G()) {
                o_2.S(2051662951, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.showRunView.<anonymous>.<anonymous> (RunActivity.kt:231)")
            }
            // Key -1433836373 must match the key RunViewInnerContent passes to o_2.S; keep both in
            // step.
            i2_2.a(
                null,
                null,
                0.toLong(),
                0.toLong(),
                null,
                0.toFloat(),
                c_2.b(p1, -1433836373, true, RunViewInnerContent(activity)),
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
