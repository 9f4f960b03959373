package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import com.teltanor.nonetorun.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import theme.spacing
import app.support.StringResource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import app.ui.compose.runComposable

/**
 * Content of the card's Learn more button. ChallengeCardContent wraps it under key 541690379, the
 * same key traced below.
 */
class LearnMoreButtonContent(private val context: Context) :
    (RowScope, Composer, Int) -> Unit {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
        drawButton(p1, p2, p3)
    }

    fun drawButton(
        rowScope: RowScope,
        composer: Composer,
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

            runComposable(composer) {
                Icon(Icons.Filled.Info, "Learn more")
                Spacer(Modifier.width(MaterialTheme.spacing.medium))
            }
            // The visible label comes from R.string.learn_more, resolved with the stored context.
            runComposable(composer) { Text(StringResource(R.string.learn_more).resolve(context)) }
            // This is the same isTraceInProgress() check as at the start, so traceEventStart and
            // traceEventEnd stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
