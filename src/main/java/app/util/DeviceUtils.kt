package app.util

import android.content.pm.ApplicationInfo
import android.os.Build
import com.teltanor.nonetorun.ui.NoneToRunApplication

internal object DeviceUtils {
  /** Returns the trimmed device model name. */
  fun getDeviceModel(): String {
    val model = StringUtils.orEmpty(Build.MODEL)
    return model.trim()
  }

  /** Returns true for debuggable builds or when the device looks like an emulator; the result is cached. */
  fun isEmulator(): Boolean {
    // Computed once; later calls return the cached answer without touching the package manager.
    if (!checked) {
      val pm = NoneToRunApplication.instance.packageManager
      try {
        // If this lookup throws, notEmulator stays false and the device is reported as an
        // emulator.
        notEmulator = pm.getApplicationInfo(NoneToRunApplication.instance.packageName, 0).flags and
          ApplicationInfo.FLAG_DEBUGGABLE == 0
      } catch (throwable: Throwable) {
        // ignore
      }
      // Each later check runs only while the earlier ones found nothing, so the first hit decides.
      if (notEmulator) {
        // Check common emulator signals
        val model = StringUtils.orEmpty(StringUtils.toLowerUs(getDeviceModel()))
        notEmulator = !(model.contains("google_sdk") || model.contains("emulator") ||
          model.contains("sdk"))
      }
      if (notEmulator) {
        // Common emulator fingerprints
        val fp = StringUtils.orEmpty(StringUtils.toLowerUs(StringUtils.orEmpty(Build.FINGERPRINT)))
        notEmulator = !(fp.startsWith("generic") || fp.startsWith("unknown"))
      }
      checked = true
    }
    return !notEmulator
  }

  // true when the build is not debuggable and no emulator signal was found
  var notEmulator = false
  var checked = false
}
