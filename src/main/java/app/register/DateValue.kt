/*
 * Pairs a date string with the format string that describes it.
 */
package app.register

data class DateValue(
        val string: String,
        val format: String
)
