/*
 * Callback contract for receiving the app's Event objects one at a time.
 */
package app.support

import com.teltanor.nonetorun.core.events.Event

interface EventListener {
    fun onEvent(event: Event)
}
