package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import challenges.Challenge

/**
 * Bound to the Invite button. It calls invokeShareInvite, not a details screen.
 */
class ChallengeCardDetailsAction(
    private val fragment: TodayFragment,
    private val context: Context,
    private val item: Challenge
) : () -> Unit {
    override fun invoke() {
        fragment.shareInvite(context, item)
    }
}
