package pl.fenrira.core.models

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Model stores date data.
 */
interface Date {

    /**
     * @return Date year number.
     */
    val year: Int

    /**
     * @return Date month of year number.
     */
    val monthOfYear: Int

    /**
     * @return Date day of month number.
     */
    val dayOfMonth: Int

    /**
     * @return Get count of days for current month.
     */
    val daysInMonth: Int

    operator fun component1(): Int = year

    operator fun component2(): Int = monthOfYear

    operator fun component3(): Int = dayOfMonth

    companion object {

        /**
         * Creates Date instance from Calendar.
         */
        private fun createDate(calendar: Calendar): Date {
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based; monthOfYear is one-based, as SimpleDate reads it.
            val monthOfYear = calendar.get(Calendar.MONTH) + 1
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            return SimpleDate(year, monthOfYear, dayOfMonth)
        }

        /**
         * Factory function that creates Date instance with data about current date.
         */
        fun now(): Date {
            val calendar = Calendar.getInstance()
            return createDate(calendar)
        }

        /**
         * Factory function that creates Date instance from parsing [source] string by [pattern].
         */
        @Throws(ParseException::class)
        fun parse(source: String, pattern: String): Date? {
            // Uses the device locale, so month or day names in the pattern must match that
            // locale's language to parse.
            val format = SimpleDateFormat(pattern, Locale.getDefault())
            // Returns null when the parser yields no date; a malformed source throws
            // ParseException instead.
            val date = format.parse(source) ?: return null
            val calendar = Calendar.getInstance()
            // Copies the parsed instant into a default time zone calendar so the fields are read
            // as local date values.
            calendar.timeInMillis = date.time

            return createDate(calendar)
        }
    }
}
