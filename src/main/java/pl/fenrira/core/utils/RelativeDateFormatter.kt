/*
 * Turns a timestamp, given in seconds or milliseconds, into a short relative label: a time for
 * today, "yesterday", "N days ago" or "years ago", and otherwise a date in the given pattern.
 * formatTimestamp normalises the unit and hands off to formatRelative, which reads the context's
 * locale and string and plural resources. format4 is the entry point with a day-and-month default
 * pattern.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.text.format.DateUtils
import app.resources.PluralRes
import app.resources.StringRes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max
import pl.fenrira.core.extensions.getLocale

object RelativeDateFormatter {
	fun format4(ctx: Context, time: Long, format: String = "d MMMM"): String {
		return formatTimestamp(ctx, time, format)
	}

	fun now(): Long = System.currentTimeMillis()

	// Short timestamps are taken as seconds
	fun normalizeToMillis(time: Long): Long {
		// A value with ten or fewer digits, as counted by CalendarDay.INSTANCE.countDigits, is
		// treated as seconds and multiplied by 1000.
		return if (CalendarDay.INSTANCE.countDigits(time) <= 10) {
			TimeUnit.SECONDS.toMillis(time)
		} else time
	}

	fun formatTimestamp(ctx: Context, _time: Long, format: String): String {
		val time = normalizeToMillis(_time)

		return formatRelative(ctx, time, format)
	}

	fun formatRelative(ctx: Context, time: Long, format: String): String {
		val loc: Locale = ctx.getLocale()

		if (DateUtils.isToday(time)) {
			val sdf = SimpleDateFormat("HH:mm", loc)
			return ctx.resources.getString(StringRes.today_x, sdf.format(time))
		} else {
			val nowTime = RelativeDateFormatter.now()
			val daysInYear = getDaysInYear(nowTime)
			// Both instants are cut to whole days since the epoch before subtracting, and abs
			// makes a future time count the same as a past one.
			val days = Math.abs(TimeUnit.MILLISECONDS.toDays(nowTime).toInt() - TimeUnit.MILLISECONDS.toDays(time).toInt())

			// The threshold is the length of the current year (365 or 366), yet years divide by
			// 365; max keeps the count at least 1, so 365 days in a leap year still says 1 year.
			if (days >= daysInYear) {
				val years = max(1, days / 365)
				return ctx.resources.getQuantityString(PluralRes.years_ago_2, years, years)
			}

			if (2 <= days && 7 > days) {
				return ctx.resources.getString(StringRes.daysago_x, days)
			}

			// Gaps of 0 or 1 day that isToday rejected land here; gaps from 7 days up to the year
			// threshold fall through to the pattern below.
			if (days <= 1) {
				return ctx.resources.getString(StringRes.yesterday)
			}
		}

		val sdf = SimpleDateFormat(format, loc)
		return sdf.format(time)
	}

	/**
	 * Gives 365 or 366 for the calendar year that holds the instant, in the default time zone.
	 */
	private fun getDaysInYear(millis: Long): Int {
		val cal: Calendar = Calendar.getInstance()
		cal.timeInMillis = millis
		return cal.getActualMaximum(Calendar.DAY_OF_YEAR)
	}
}
