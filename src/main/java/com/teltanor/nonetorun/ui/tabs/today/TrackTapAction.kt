package com.teltanor.nonetorun.ui.tabs.today

import challenges.Challenge
import services.AppServices

/**
 * Records item.id() with the tracker fetched from AppServices on every invoke, not at
 * construction.
 */
class TrackTapAction(private val item: Challenge) : () -> Unit {
    override fun invoke() {
        AppServices.instance().tracker()
            .track(item.id())
    }
}
