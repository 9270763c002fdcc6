/*
 * Renders a timestamp as short relative text against the TimeProvider's current time and picks a
 * localized string by how far in the past the timestamp lies. A timestamp in the future gives an
 * empty string. Past two days the date itself is shown, with the year only when its calendar year
 * differs from the current one.
 */
package app.contacts2

import android.app.Application
import app.resources.StringRes
import pl.fenrira.core.utils.RelativeDateFormatter
import pl.fenrira.core.utils.interfaces.TimeFormatter
import pl.fenrira.core.utils.interfaces.TimeProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class RelativeTimeFormatter(private val application: Application, private val timeProvider: TimeProvider) : TimeFormatter {

    /**
     * Compares calendar years in the default time zone, not elapsed time. For example, 31 December
     * and 1 January of the following year differ by 1 even though they are one day apart.
     */
    private fun yearDifference(first: Long, second: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = first
        val firstYear = calendar.get(Calendar.YEAR)
        val secondCalendar = Calendar.getInstance()
        secondCalendar.timeInMillis = second
        val secondYear = secondCalendar.get(Calendar.YEAR)
        return firstYear - secondYear
    }

    override fun format(time: Long): CharSequence {
        val millis = RelativeDateFormatter.normalizeToMillis(time)
        val now = timeProvider.now()
        val diff = now - millis
        val timeAgoText: String

        if (diff < 0) {
            return ""
        }

        when {
            // Boundaries are inclusive here and exclusive below: exactly 60 s still reads as now.
            // toMinutes truncates, so a 119-second gap passes 1 and a 59-minute-59-second gap
            // passes 59.
            diff <= 60_000 -> timeAgoText = application.getString(StringRes.time_last_now)
            diff < TimeUnit.HOURS.toMillis(1) -> timeAgoText = application.getString(StringRes.time_last_minutes, TimeUnit.MILLISECONDS.toMinutes(diff))
            diff < TimeUnit.DAYS.toMillis(1) -> timeAgoText = application.getString(StringRes.time_last_hours, TimeUnit.MILLISECONDS.toHours(diff))
            // Any gap from 24 up to 48 hours reads as yesterday, whatever calendar day it fell on.
            diff < TimeUnit.DAYS.toMillis(2) -> timeAgoText = application.getString(StringRes.yesterday)
            else -> {
                val timeSince = Math.abs(yearDifference(millis, now))
                if (timeSince > 0) {
                    // Each call builds a new SimpleDateFormat, so no formatter instance is shared
                    // between calls.
                    val lastTimeDateFormat = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
                    timeAgoText = lastTimeDateFormat.format(Date(millis))
                } else {
                    val lastTimeDateFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
                    timeAgoText = lastTimeDateFormat.format(Date(millis))
                }
            }
        }
        return timeAgoText
    }
}
