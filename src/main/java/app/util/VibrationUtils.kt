/*
 * Fires one-shot vibrations through the application's Vibrator service, and any failure along the
 * way is swallowed.
 */
package app.util

import android.content.Context
import android.os.Vibrator
import com.teltanor.nonetorun.ui.NoneToRunApplication

internal object VibrationUtils {
  val buzzPattern = longArrayOf(0, 100, 300, 100, 300, 100, 300, 100)
  val ringPattern = longArrayOf(0, 150, 100, 150, 100, 150, 100, 150)


  // Short 100 ms vibration
  @JvmStatic
  fun vibrateShort() = vibrate(100)

  // Single-shot vibration
  fun vibrate(durationMs: Long) {
    try {
      val context = NoneToRunApplication.instance
      // The unchecked cast throws if the service is absent, and the catch absorbs that.
      val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
      vibrator.vibrate(durationMs)
    } catch (throwable: Throwable) {
      // ignore
    }
  }
}
