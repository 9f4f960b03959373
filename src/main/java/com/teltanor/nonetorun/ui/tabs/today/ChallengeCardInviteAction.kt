package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import challenges.Challenge

/**
 * Bound to the Invite button: shares an invitation to the challenge.
 */
class ChallengeCardInviteAction(
    private val fragment: TodayFragment,
    private val context: Context,
    private val item: Challenge
) : () -> Unit {
    override fun invoke() {
        fragment.shareInvite(context, item)
    }
}
