/*
 * Static shortcut that normalizes a timestamp to milliseconds by delegating to the relative date
 * formatter.
 */
package app.timeutil;

import pl.fenrira.core.utils.RelativeDateFormatter;

public final class TimeConverter {
	public static final TimeConverter instance = new TimeConverter();

	private TimeConverter() {}

	public static final long convert(long timeInMillis) {
		return RelativeDateFormatter.INSTANCE.normalizeToMillis(timeInMillis);
	}
}
