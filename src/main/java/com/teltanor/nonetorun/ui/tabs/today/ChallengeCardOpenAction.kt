package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import challenges.Challenge

/**
 * Runs on an image tap. It calls the same handler as ChallengeCardLearnMoreAction.
 */
class ChallengeCardOpenAction(
    private val fragment: TodayFragment,
    private val context: Context,
    private val item: Challenge
) : () -> Unit {
    override fun invoke() {
        fragment.openFriendLink(context, item)
    }
}
