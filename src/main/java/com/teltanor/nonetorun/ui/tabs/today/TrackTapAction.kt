package com.teltanor.nonetorun.ui.tabs.today

import challenges.Challenge
import analytics.Analytics

/**
 * Records item.id() as an analytics event.
 */
class TrackTapAction(private val item: Challenge) : () -> Unit {
    override fun invoke() {
        Analytics.getInstance().logEvent(item.id())
    }
}
