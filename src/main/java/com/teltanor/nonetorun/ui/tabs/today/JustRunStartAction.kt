/*
 * Click handler that starts the Just Run flow.
 */
package com.teltanor.nonetorun.ui.tabs.today

import android.content.Context

class JustRunStartAction(
    private val fragment: TodayFragment,
    private val context: Context,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        // Passes null as openDay's second argument, along with the stored enabled flag.
        fragment.openDay(context, null, enabled)
    }
}
