/*
 * Formats a timestamp as an absolute day, full month name and year string, after passing it
 * through RelativeDateFormatter.normalizeToMillis, using one shared pattern in the device's
 * default locale.
 */
package app.contacts2

import pl.fenrira.core.utils.RelativeDateFormatter
import pl.fenrira.core.utils.interfaces.TimeFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AbsoluteDateFormatter : TimeFormatter {

    private val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())

    override fun format(time: Long): CharSequence {
        return dateFormat.format(Date(RelativeDateFormatter.normalizeToMillis(time)))
    }
}
