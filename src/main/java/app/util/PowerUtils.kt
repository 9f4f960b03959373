package app.util

import android.content.Context
import android.os.PowerManager

/**
 * Checks whether the app is exempt from battery optimizations.
 * If the power service is unavailable, the app is treated as exempt.
 */
internal object PowerUtils {
  @JvmStatic
  fun isBatteryOptimizationDisabled(context: Context): Boolean {
    // A missing service, or one that is not a PowerManager, returns true.
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
      ?: return true
    return powerManager.isIgnoringBatteryOptimizations(context.packageName)
  }
}
