package app.dispatch

import ah.h2_2
import ah.t0_2

/**
 * Implementations must supply an immediate variant that is itself a HandlerDispatcher.
 */
abstract class HandlerDispatcher : h2_2(), t0_2 {

    /**
     * The immediate variant of this dispatcher.
     */
    public abstract val immediate: HandlerDispatcher

}
