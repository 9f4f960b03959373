/*
 * Holds one challenge's settings and compares them with today's date to decide whether the
 * challenge is running or still open to join. It stores the person's choice to hide its card under
 * its id.
 */
package challenges

import app.config.AppConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A running challenge the Today tab invites to, as remote config "challenge" gives it (JSON, read
 * with Gson). startDate and endDate are days written yyyyMMdd; -1 means none. The url is the
 * challenge's page and also its id.
 */
data class Challenge(
    val enabled: Boolean,
    val url: String,
    val image: String,
    val startDate: Int,
    val endDate: Int,
    val analyticsEvent: String,
) {
    fun id(): String = url

    fun imageUrl(): String = image

    /** Running today. */
    fun isActive(): Boolean = enabled && startDate in 0..today() && today() <= endDate

    /** Open to join: not yet started. */
    fun isAvailable(): Boolean = enabled && today() < startDate

    /** The person hid the card; it stays hidden for this challenge. */
    fun hide() = AppConfig.getInstance().settings.addHiddenChallenge(id())

    /**
     * Formats the current day in the default time zone as yyyyMMdd and parses it as an Int, so a
     * plain integer comparison with startDate and endDate orders days correctly. Locale.US keeps
     * the digits parseable.
     */
    private fun today(): Int = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()).toInt()
}
