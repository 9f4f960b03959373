/*
 * Callback contract with two entry points: one that receives Message objects and one that receives
 * Runnables to run.
 */
package app.util

import android.os.Message

/** The owner of a SafeHandler: it handles the handler's messages and runs reposted callbacks. */
interface AppStateListener {
    fun handleMessage(message: Message)
    fun postRunnable(runnable: Runnable)
}
