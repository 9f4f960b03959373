package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object AndroidDispatchers {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Creates a handler for [looper]; when [async] is true, the handler is obtained
     * through Handler.createAsync via reflection.
     */
    @JvmStatic
    @Suppress("DEPRECATION", "PrivateApi")
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // getDeclaredMethod throws NoSuchMethodException where createAsync is absent, and the
        // exception propagates to the caller.
        return if (async) Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler else Handler(looper)
    }

    /**
     * Null when the main-looper handler cannot be created, for example if the reflective lookup
     * fails; callers must handle null.
     */
    val Main: HandlerDispatcher? = try {
        HandlerDispatcherImpl(createHandler(Looper.getMainLooper(), true))
    } catch (t: Throwable) {
        null
    }

    /**
     * Creates a dispatcher backed by provided handler.
     */
    fun createDispatcher(
        handler: Handler,
        name: String
    ): HandlerDispatcher {
        return HandlerDispatcherImpl(handler, name)
    }

}
