package app.star

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pl.fenrira.core.utils.interfaces.TimeFormatter

object TimestampFormatterAlt : TimeFormatter {
    /**
     * SimpleDateFormat is not thread-safe, and this single instance is shared by every caller. The
     * hh pattern gives a 12-hour clock with no AM/PM marker.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault())

    override fun format(timeStamp: Long): CharSequence {
        return formatter.format(Date(timeStamp))
    }
}
