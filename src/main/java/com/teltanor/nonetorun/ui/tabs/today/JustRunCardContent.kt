/*
 * Composes the Just Run card: a description, a spacer, then an ActionButton whose label follows
 * the view model's justRunButtonText LiveData and whose click runs JustRunStartAction. The enabled
 * flag is only forwarded to that action and does not change what is drawn. drawCard skips the
 * group or draws it under the same rule, and with the same trace handling, as the challenge card.
 */
package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import com.teltanor.nonetorun.R
import components.ActionButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import theme.spacing
import app.support.StringResource
import app.ui.compose.runComposable

class JustRunCardContent(
    private val context: Context,
    private val fragment: TodayFragment,
    private val enabled: Boolean
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        drawCard(p1, p2)
    }

    /**
     * Worked cases: changed 0 gives (0 and 0xB) = 0, which is not 2, so the card always draws;
     * changed 2 with composer.skipping true skips it.
     */
    fun drawCard(
        composer: Composer,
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

            // The body2 text and the medium spacer sit above the action button.
            runComposable(composer) {
                Text(
                    StringResource(R.string.just_run_description).resolve(context),
                    style = MaterialTheme.typography.body2
                )
                Spacer(Modifier.height(MaterialTheme.spacing.medium))
            }
            // The label is the current value of justRunButtonText(), R.string.empty until it has
            // one, resolved against this.context.
            ActionButton.render(
                runComposable(composer) { this.fragment.viewModel.justRunButtonText().observeAsState(StringResource(R.string.empty)) }.value.resolve(this.context),
                JustRunStartAction(this.fragment, this.context, this.enabled),
                composer,
                0
            )
            // Mirrors the opening isTraceInProgress() check so traceEventStart and traceEventEnd stay
            // paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When the group is skipped, justRunButtonText() is not observed again, and the last
            // composed label stays on screen.
            composer.skipToGroupEnd()
        }
    }
}
