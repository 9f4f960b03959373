/*
 * Converts whole units to milliseconds and formats durations and dates for display. formatDuration
 * builds text from plural resources taken from the application instance, so that instance must
 * exist first. toHms pads parts to two digits, and formatElapsed delegates to DateUtils. The date
 * functions use fixed SimpleDateFormat patterns from getPattern in the default locale, and Short
 * dates can be replaced by today or yesterday labels.
 */
package app.util

import android.content.Context
import android.text.format.DateUtils
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

abstract class TimeFormatUtils {
  companion object {
    fun secondsToMillis(seconds: Int): Long {
      return (1000 * seconds).toLong()
    }

    fun minutesToMillis(minutes: Int): Long {
      return (60_000 * minutes).toLong()
    }

    fun hoursToMillis(hours: Int): Long {
      return (3_600_000 * hours).toLong()
    }

    /**
     * For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds. Each nonzero part becomes
     * its number, a space and its plural label, and zero parts are left out, so under one second
     * the result is an empty string.
     */
    fun formatDuration(
      millis: Long,
      capitalize: Boolean = false
    ): String {
      val context = NoneToRunApplication.instance
      // Integer division drops the sub-second remainder, so 1,999 ms counts as 1 second.
      var seconds = millis / 1000
      val hours = seconds / 3600
      seconds %= 3600
      val minutes = seconds / 60
      seconds %= 60
      val resources = context.resources
      var out = ""
      if (hours > 0) {
        out += hours.toString() +
          " " +
          resources.getQuantityString(
            if (capitalize) R.plurals.hours else R.plurals.hours_lowercase, hours.toInt()
          )
      }
      if (minutes > 0) {
        // A space is added only between parts, so there is never a leading space.
        if (out != "") {
          out += ' '
        }
        out += minutes.toString() +
          " " +
          resources.getQuantityString(
            if (capitalize) R.plurals.minutes else R.plurals.minutes_lowercase, minutes.toInt()
          )
      }
      if (seconds > 0) {
        if (out != "") {
          out += ' '
        }
        out += seconds.toString() +
          " " +
          resources.getQuantityString(
            if (capitalize) R.plurals.seconds else R.plurals.seconds_lowercase, seconds.toInt()
          )
      }
      return out
    }

    /**
     * For example, 3725 gives "01", "02", "05". Hours are not wrapped at 24, and padStart only
     * sets a minimum width, so 360000 seconds gives "100" hours.
     */
    fun toHms(seconds: Int): Triple<String, String, String> {
      val hours = seconds / 3600
      val minutes = seconds % 3600 / 60
      val secondsLeft = seconds % 60
      return Triple(
        hours.toString().padStart(2, '0'),
        minutes.toString().padStart(2, '0'),
        secondsLeft.toString().padStart(2, '0')
      )
    }

    // Milliseconds -> seconds (rounded)
    fun millisToSeconds(millis: Long): Int = if (millis > 0L) {
      // Math.rint rounds halves to even, so 1500 ms gives 2 and 2500 ms also gives 2. Zero and
      // negative input gives 0.
      Math.rint(millis.toDouble() / 1000.0).toInt()
    } else {
      0
    }

    /**
     * The rounded seconds are shown as MM:SS, or H:MM:SS from one hour up, so 61,499 ms gives
     * "01:01".
     */
    fun formatElapsed(millis: Long): String =
      DateUtils.formatElapsedTime(millisToSeconds(millis).toLong())

    fun formatMonthYear(date: Date): String {
      return SimpleDateFormat(getPattern(DateFormatPattern.MonthAndYear), Locale.getDefault())
        .format(date)
    }

    /**
     * The today and yesterday labels are used only when todayYesterday is false, which is the
     * default. Passing true or null always formats with the pattern.
     */
    fun formatDate(
      date: Date,
      context: Context,
      simpleDateFormatPattern: DateFormatPattern,
      todayYesterday: Boolean? = false
    ): String {
      if (simpleDateFormatPattern == DateFormatPattern.Short) {
        if (todayYesterday == false) {
          if (DateUtils.isToday(date.getTime())) {
            return context.getString(R.string.today)
          }
          // A date is yesterday when moving it forward one day makes DateUtils.isToday true.
          if (isYesterday(date)) {
            return context.getString(R.string.yesterday)
          }
        }
      }
      // A new formatter is built on each call, so no SimpleDateFormat instance is shared.
      return SimpleDateFormat(
        getPattern(simpleDateFormatPattern),
        Locale.getDefault()
      ).format(date)
    }

    fun partOfDay(date: Date, context: Context): String {
      val c = Calendar.getInstance().apply {
        setTime(date)
      }
      val hour = c.get(Calendar.HOUR_OF_DAY)
      // Hour 0 and hours 21 to 23 fall to night, so 00:30 is night and 01:00 is morning.
      return when (hour) {
        in 1..11 -> context.getString(R.string.morning)
        in 12..16 -> context.getString(R.string.afternoon)
        in 17..20 -> context.getString(R.string.evening)
        else -> context.getString(R.string.night)
      }
    }

    fun isYesterday(date: Date): Boolean {
      return DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)
    }

    /**
     * The field order and 12-hour clock are fixed, and only month and day names follow the default
     * locale.
     */
    fun getPattern(dateFormatPattern: DateFormatPattern): String {
      return when (dateFormatPattern) {
        DateFormatPattern.Long -> "EEEE, MMMM d, yyyy, hh:mm a"
        DateFormatPattern.Short -> "MM/dd/yy"
        DateFormatPattern.MonthAndYear -> "MMMM yyyy"
        DateFormatPattern.Timestamp -> "hh:mm a"
      }
    }
  }
}
