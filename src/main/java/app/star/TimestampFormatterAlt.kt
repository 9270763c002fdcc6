package app.star

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pl.fenrira.core.utils.interfaces.TimeFormatter

object TimestampFormatterAlt : TimeFormatter {
    /**
     * SimpleDateFormat is not thread-safe, and this single instance is shared by every caller. The
     * HH pattern gives a 24-hour clock.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun format(timeStamp: Long): CharSequence {
        return formatter.format(Date(timeStamp))
    }
}
