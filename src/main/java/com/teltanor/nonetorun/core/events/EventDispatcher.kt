/*
 * Single-method contract for anything that accepts an Event to post.
 */
package com.teltanor.nonetorun.core.events

interface EventDispatcher {
    fun postEvent(event: Event)
}
