/*
 * Applies lock-screen behavior to an activity. It first calls the activity's turn-screen-on and
 * show-when-locked setters, each guarded so a throwing call is ignored, and then adds or clears
 * the window flags computed by windowFlags.
 */
package app.util

import android.app.Activity
import android.view.WindowManager

abstract class WindowUtils {
  companion object {
    fun windowFlags(
      allowWhileLocked: Boolean,
      turnScreenOn: Boolean,
      dismissKeyguard: Boolean
    ): Int {
      // Only turnScreenOn affects the result: true gives FLAG_KEEP_SCREEN_ON and false gives 0,
      // and adding or clearing 0 changes nothing.
      return if (turnScreenOn) WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON else 0
    }

    fun applyLockScreenFlags(
      activity: Activity,
      allowWhileLocked: Boolean,
      turnScreenOn: Boolean,
      dismissKeyguard: Boolean,
      isSessionActive: Boolean
    ) {
      // With no window there is nothing to change, so the setters are skipped too.
      val window = activity.window ?: return
      try {
        activity.setTurnScreenOn(turnScreenOn)
      } catch (e: Throwable) {
        // ignore
      }
      try {
        activity.setShowWhenLocked(allowWhileLocked)
      } catch (e: Throwable) {
        // ignore
      }
      val flags: Int = windowFlags(allowWhileLocked, turnScreenOn, dismissKeyguard)
      // allowWhileLocked decides whether to add or clear, so turnScreenOn true with
      // allowWhileLocked false clears keep-screen-on.
      if (allowWhileLocked) {
        window.addFlags(flags)
      } else {
        window.clearFlags(flags)
      }
    }
  }
}
