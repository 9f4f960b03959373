package com.teltanor.nonetorun.ui.activities.run

import androidx.compose.foundation.layout.g_2
import androidx.compose.ui.e_2
import h0.f1_2
import h0.y0_2
import j1.d_2
import m0.l_2
import m0.o_2
import theme.ThemeSpacing
import z.p0_2

class ActionButtonContent2(private val icon: d_2,
                           private val contentDescription: String,
                           private val changed: Int) : Function3<p0_2, l_2, Int, Unit> {
    override fun invoke(p1: p0_2, p2: l_2, p3: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p3 and 0x51 != 0x10 || !p2.u()) {
            // This call and the R call below share one guard, so keep them paired.
            if (o_2.G()) {
                o_2.S(-644542371, p3, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.ActionButton.<anonymous> (RunActivity.kt:535)")
            }
            // Only bits masked by 14 and 112 of changed are passed on; for example, 255 becomes 14
            // + 112 = 126.
            y0_2.b(
                icon,
                contentDescription,
                g_2.m(e_2.a_5, ThemeSpacing.spacing(f1_2.a, p2, f1_2.b).small),
                0L,
                p2,
                (changed and 14 or (changed and 112)),
                8
            )
            if (o_2.G()) {
                o_2.R()
            }
        } else {
            p2.E()
        }
    }

}
