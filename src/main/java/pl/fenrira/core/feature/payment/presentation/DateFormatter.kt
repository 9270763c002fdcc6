package pl.fenrira.core.feature.payment.presentation

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats a timestamp into the pattern "d.MM.yyyy"
 *
 * @param timestamp The timestamp in milliseconds
 * @return Formatted date string in the pattern "d.MM.yyyy"
 */
fun formatDate(timestamp: Long): String {
    // For example, a timestamp falling on 5 March 2024 gives "5.03.2024": the day has no padding,
    // the month is always two digits.
    return formatDateString(timestamp)
}

/**
 * Formats a timestamp into a date string using the "d.MM.yyyy" pattern.
 *
 * @param timestamp The timestamp in milliseconds
 * @return Formatted date string
 */
@Suppress("SimpleDateFormat")
private fun formatDateString(timestamp: Long): String {
    // A new SimpleDateFormat is built on each call because the class is not thread-safe; it uses
    // the default locale and time zone.
    return SimpleDateFormat("d.MM.yyyy", Locale.getDefault()).format(Date(timestamp))
}
