package com.teltanor.nonetorun.core.events

/**
 * An app event. It is posted through NoneToRunApplication.postEvent, handled there first and then
 * handed to every registered listener, in the order of posting.
 */
class Event(val type: AppEventType, val data: Any? = null, val sticky: Boolean = false)
