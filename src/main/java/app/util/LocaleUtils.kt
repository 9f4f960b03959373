package app.util

import java.util.Locale

/** Returns false for the countries US, LR and MM, true for every other country. */
internal fun Locale.usesMetricSystem(): Boolean {
  val country = this.country
  // Uppercased with the locale itself; an empty country yields true.
  val countryUpper = country.uppercase(this)
  return when (countryUpper) {
    "US", "LR", "MM" -> false
    else -> true
  }
}
