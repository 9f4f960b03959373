/*
 * Click handler for the Learn more button, forwarding to TodayFragment.openFriendLink.
 */
package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context
import challenges.Challenge

class ChallengeCardLearnMoreAction(
    private val fragment: TodayFragment,
    private val context: Context,
    private val item: Challenge
) : () -> Unit {
    override fun invoke() {
        fragment.openFriendLink(context, item)
    }
}
