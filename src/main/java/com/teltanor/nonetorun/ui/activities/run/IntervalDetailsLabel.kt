package com.teltanor.nonetorun.ui.activities.run

import android.content.Context
import androidx.compose.foundation.layout.g_2
import androidx.compose.ui.e_2
import h0.f1_2
import h0.y0_2
import i0.a_2
import j0.f_2
import m0.l_2
import m0.o_2
import app.support.StringResource as TextResource
import theme.ThemeSpacing

class IntervalDetailsLabel(private val resource: TextResource,
                           private val context: Context) : Function2<l_2, Int, Unit> {
    override fun invoke(p1: l_2, p2: Int) {

        // Skip recomposition when nothing changed and the composer allows skipping
        if (p2 and 0xb != 0x2 || !p1.u()) {
            if (o_2.G()) {
                o_2.S(11196956, p2, -1, "com.teltanor.nonetorun.ui.activities.run.RunActivity.IntervalDetails.<anonymous>.<anonymous>.<anonymous> (RunActivity.kt:475)")
            }
            // Text is resolved with the stored context on every pass, so it follows resource at
            // each recomposition. Spacing is medium here, small in IntervalDetailsSubtitle.
            y0_2.b(
                f_2.a(a_2.a.a()),
                resource.resolve(context),
                g_2.m(e_2.a_5, ThemeSpacing.spacing(f1_2.a, p1, f1_2.b).medium),
                0L,
                p1,
                0,
                8
            )
            if (o_2.G()) {
                o_2.R()
            }
        } else {
            p1.E()
        }
    }

}
