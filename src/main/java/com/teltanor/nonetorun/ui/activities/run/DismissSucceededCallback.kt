/*
 * Adapts a plain lambda to a keyguard dismiss callback, running it after the superclass handling
 * once dismissal succeeds.
 */
package com.teltanor.nonetorun.ui.activities.run

import android.app.KeyguardManager

class DismissSucceededCallback(private val action: () -> Unit) : KeyguardManager.KeyguardDismissCallback() {
    override fun onDismissSucceeded() {
        super.onDismissSucceeded()
        action()
    }
}
