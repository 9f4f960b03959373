/*
 * orEmpty maps null to an empty string, and toLowerUs lowercases with Locale.US whatever the
 * device locale is.
 */
package app.util

import java.util.Locale

/** Null-tolerant string helpers. */
internal object StringUtils {
  fun orEmpty(s: String?): String = s ?: ""

  fun toLowerUs(s: String?): String? = s?.lowercase(Locale.US)
}
