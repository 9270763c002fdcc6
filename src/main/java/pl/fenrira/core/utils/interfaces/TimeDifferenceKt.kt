/*
 * Measures the time from now to a timestamp. When the two fall on different calendar days, both
 * are first passed through normalizeToMillis; otherwise the raw millisecond difference is used.
 */
package pl.fenrira.core.utils.interfaces

import pl.fenrira.core.utils.CalendarDay
import pl.fenrira.core.utils.RelativeDateFormatter

fun TimeProvider.timeUntilDayChange(timestamp: Long): DurationParts {
    val now = this.now()

    return when {
        CalendarDay.dayOf(timestamp) != CalendarDay.dayOf(now) -> {
            DurationParts(RelativeDateFormatter.normalizeToMillis(timestamp) -
                    RelativeDateFormatter.normalizeToMillis(now))
        }
        else -> {
            DurationParts(timestamp - now)
        }
    }
}
