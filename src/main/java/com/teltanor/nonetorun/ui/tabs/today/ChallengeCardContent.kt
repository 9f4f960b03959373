/*
 * Composes the challenge card: a full-width image whose tap runs ChallengeCardOpenAction, then a
 * row holding an Invite button and a Learn more button, wired to ChallengeCardInviteAction and
 * ChallengeCardLearnMoreAction. Compose calls invoke with a composer and change flags. drawCard
 * either skips the whole group or draws it, and wraps the drawing in a trace section when tracing
 * is on. The button labels come from InviteButtonContent and LearnMoreButtonContent through
 * composableLambda, so each label is its own restartable group.
 */
package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.ui.compose.runComposable
import challenges.Challenge
import coil.compose.AsyncImage
import theme.spacing

/**
 * Draws the challenge card: image with invite/learn-more actions.
 */
class ChallengeCardContent(
    private val item: Challenge,
    private val fragment: TodayFragment,
    private val context: Context
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        drawCard(p1, p2)
    }

    fun drawCard(
        composer: Composer,
        changed: Int
    ) {
        // The card redraws unless (changed and 0xB) is 2 and composer.skipping is true. Changed 6 masks
        // to 2 and may skip; changed 3 masks to 3 and always redraws.
        if ((changed and 0xB) != 2 || !composer.skipping) {
            // The end check below repeats this test, so a start event is only emitted when a
            // matching end event will follow.
            if (isTraceInProgress()) {
                traceEventStart(
                    870034083,
                    changed,
                    -1,
                    "com.teltanor.nonetorun.ui.tabs.today.TodayFragment.ChallengeCard.<anonymous> (TodayFragment.kt:169)"
                )
            }

            // The URL is read once, before the composable block, and handed to AsyncImage as its
            // model.
            val imageUrl = this.item.imageUrl()
            runComposable(composer) {
                AsyncImage(
                    imageUrl,
                    "Challenge",
                    Modifier.fillMaxWidth().clickable(onClick = ChallengeCardOpenAction(fragment, context, item)),
                    contentScale = ContentScale.FillWidth
                )
                // A medium spacer keeps the image apart from the button row.
                Spacer(Modifier.height(MaterialTheme.spacing.medium))
            }

            // Row with the two text buttons
            runComposable(composer) {
                // SpaceBetween pushes the two buttons to opposite ends of the full-width row.
                Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                    TextButton(ChallengeCardInviteAction(fragment, context, item)) {
                        // The key 53756066 is the same one InviteButtonContent passes to
                        // traceEventStart. The trailing 0 becomes its changed flag, and (0 and
                        // 0x51) is 0, not 16, so the label is never skipped here.
                        composableLambda(
                            currentComposer,
                            53756066,
                            true,
                            InviteButtonContent(context)
                        )(this, currentComposer, 0)
                    }
                    TextButton(ChallengeCardLearnMoreAction(fragment, context, item)) {
                        // The key 541690379 matches the one LearnMoreButtonContent traces with,
                        // and the changed value 0 means this label is never skipped either.
                        composableLambda(
                            currentComposer,
                            541690379,
                            true,
                            LearnMoreButtonContent(context)
                        )(this, currentComposer, 0)
                    }
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the card as it was last composed, and none of the click actions are
            // rebuilt.
            composer.skipToGroupEnd()
        }
    }
}
