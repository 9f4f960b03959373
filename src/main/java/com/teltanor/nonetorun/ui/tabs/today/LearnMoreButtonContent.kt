package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import c0.h2_2
import c0.s0_2
import c0.x0_2
import com.teltanor.nonetorun.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composer as k_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import theme.ThemeSpacing
import app.support.StringResource
import androidx.compose.foundation.layout.RowScope as p0_2
import androidx.compose.foundation.layout.width
import v.u0_2

/**
 * Content of the card's Learn more button. ChallengeCardContent wraps it under key 541690379, the
 * same key traced below.
 */
class LearnMoreButtonContent(private val context: Context) :
    (p0_2, k_2, Int) -> Unit {
    override fun invoke(p1: p0_2, p2: k_2, p3: Int) {
        drawButton(p1, p2, p3)
    }

    fun drawButton(
        textButton: p0_2,
        composer: k_2,
        changed: Int
    ) {
        // Drawing is skipped only when (changed and 0x51) is 16 and composer.skipping is true. For
        // example, changed 0x10 may skip, while 0x11 gives 17 and always redraws.
        if ((changed and 0x51) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    541690379,
                    changed,
                    -1,
                    "com.teltanor.nonetorun.ui.tabs.today.TodayFragment.ChallengeCard.<anonymous>.<anonymous>.<anonymous> (TodayFragment.kt:185)"
                )
            }

            s0_2.b(
                Icons.Filled.Info,
                "Learn more",
                null,
                0,
                composer,
                48,
                12
            )
            u0_2.a(
                Modifier.width(ThemeSpacing.spacing(x0_2.a, composer, x0_2.b).medium),
                composer,
                0
            )
            // The visible label comes from R.string.learn_more, resolved with the stored context.
            h2_2.b(
                StringResource(R.string.learn_more).resolve(context),
                null,
                0,
                0,
                null,
                null,
                null,
                0,
                null,
                null,
                0,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                131070
            )
            // This is the same isTraceInProgress() check as at the start, so X and W stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
