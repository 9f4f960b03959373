/*
 * A Handler that forwards each message to a weakly held AppStateListener and drops messages once
 * that listener is collected. When wrapCallbacks is set, a message with a callback has that
 * callback swapped by reflection for a CallbackRunner on its way through sendMessageAtTime. The
 * runner later hands the original to the listener's postRunnable, or runs it directly if the
 * listener is gone.
 */
package app.util

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference
import java.lang.reflect.Field

class SafeHandler(t: AppStateListener) : Handler() {
  val ownerRef: WeakReference<AppStateListener> = WeakReference(t)
  var wrapCallbacks = false

  /** Swaps the callback of [message] for [runnable] and returns the previous one, or null if that fails. */
  fun replaceCallback(message: Message?, runnable: Runnable?): Runnable? = try {
    val callbackField: Field = Message::class.java.getDeclaredField("callback")
    callbackField.isAccessible = true
    // A null callback makes this cast throw before the write, so the catch returns null and the
    // message stays unchanged.
    val runnableOld = callbackField[message] as Runnable
    callbackField[message] = runnable
    runnableOld
  } catch (throwable: Throwable) {
    null
  }

  class CallbackRunner(var ownerRef: WeakReference<AppStateListener>) : Runnable {
    var pendingCallback: Runnable? = null

    fun attach(w: Runnable?) {
      pendingCallback = w
    }

    override fun run() {
      val owner: AppStateListener? = ownerRef.get()
      if (owner != null) {
        pendingCallback?.let { owner.postRunnable(it) }
      } else {
        try {
          pendingCallback?.run()
        } catch (throwable: Throwable) {
          // ignored
        }
      }
      // Clearing this drops the reference, so a second run does nothing.
      pendingCallback = null
    }
  }

  override fun handleMessage(message: Message) {
    ownerRef.get()?.handleMessage(message)
  }

  override fun sendMessageAtTime(msg: Message, l: Long): Boolean {
    return if (wrapCallbacks && msg.callback != null) {
      val runnable = CallbackRunner(ownerRef)
      // If the swap fails, the message keeps its own callback and the runner is discarded.
      replaceCallback(msg, runnable)?.let { runnable.attach(it) }
      super.sendMessageAtTime(msg, l)
    } else {
      super.sendMessageAtTime(msg, l)
    }
  }
}
