package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import c0.h2_2
import c0.x0_2
import com.teltanor.nonetorun.R
import components.ActionButton
import androidx.compose.runtime.Composer as k_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import p0.a_2
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.height
import theme.ThemeSpacing
import app.support.StringResource
import v.u0_2

/**
 * enabled reaches only JustRunStartAction. ActionButton.render itself is given no enabled flag.
 */
class JustRunCardContent(
    private val context: Context,
    private val fragment: TodayFragment,
    private val enabled: Boolean
) : (k_2, Int) -> Unit {
    override fun invoke(p1: k_2, p2: Int) {
        drawCard(p1, p2)
    }

    fun drawCard(
        composer: k_2,
        changed: Int
    ) {
        // Same skip rule as the challenge card: (changed and 0xB) equal to 2 together with
        // composer.skipping true.
        if ((changed and 0xB) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -870482236,
                    changed,
                    -1,
                    "com.teltanor.nonetorun.ui.tabs.today.TodayFragment.JustRunCard.<anonymous> (TodayFragment.kt:212)"
                )
            }

            h2_2.b(
                StringResource(R.string.just_run_description).resolve(context),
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
                x0_2.c(composer, x0_2.b).body2,
                composer,
                0,
                0,
                65534
            )
            u0_2.a(
                Modifier.height(ThemeSpacing.spacing(x0_2.a, composer, x0_2.b).medium),
                composer,
                0
            )
            // The label is the current .value from a_2.b over justRunButtonText(), with
            // R.string.empty as its second argument, resolved against this.context.
            ActionButton.render(
                a_2.b(this.fragment.viewModel.justRunButtonText(), StringResource(R.string.empty), composer, (0 shl 3) or 8).value.resolve(this.context),
                JustRunStartAction(this.fragment, this.context, this.enabled),
                composer,
                0
            )
            // Mirrors the opening isTraceInProgress() check so X and W stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
