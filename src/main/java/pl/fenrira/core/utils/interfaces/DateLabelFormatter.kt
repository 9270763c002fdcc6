/*
 * Formats a millisecond timestamp as a two-digit day and full month name, lowercased, in the
 * default locale read when the object is initialised.
 */
package pl.fenrira.core.utils.interfaces

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateLabelFormatter : TimeFormatter {
    private val dateFormat: DateFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())

    override fun format(timestamp: Long): CharSequence {
        return dateFormat.format(Date(timestamp)).lowercase()
    }
}
