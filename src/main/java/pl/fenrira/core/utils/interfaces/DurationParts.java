/*
 * Splits a duration into parts stored in a map under fixed keys: -1 for the sign, then 1 for days,
 * 2 for hours, 3 for minutes and 4 for seconds.
 */
package pl.fenrira.core.utils.interfaces;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.fenrira.core.utils.RelativeDateFormatter;

public final class DurationParts {
	private final Map parts = new LinkedHashMap();

	public DurationParts(long duration) {
		setDuration(duration);
	}

	/**
	 * Mask bit 2 replaces the passed default with 0; token is not read.
	 */
	public static int getPartDefault(DurationParts parts, int key, int defValue, int mask, Object token) {
		defValue = (mask & 2) != 0 ? 0 : defValue;
		return parts.getPart(key, defValue);
	}

	/**
	 * Returns defValue only for keys that were never stored, since setDuration fills keys -1 and 1
	 * to 4.
	 */
	public final int getPart(int part, int defValue) {
		Integer value = (Integer) this.parts.get(part);
		return value != null ? value : defValue;
	}

	public final void setDuration(long duration) {
		long norm = Math.abs(RelativeDateFormatter.INSTANCE.normalizeToMillis(duration));
		// The normalized absolute value is divided by 1000 twice to get whole seconds. For 90061
		// seconds this gives 25 hours, 1 minute and 1 second, stored as 1 day and 1 hour; the sign
		// comes from the raw duration.
		double totalSeconds = (double) (norm / (long) 1000 / (long) 1000);
		int hours = (int) Math.floor(totalSeconds / (double) 3600);
		double minutesTotal = totalSeconds - (double) (hours * 3600);
		int minutes = (int) Math.floor(minutesTotal / 60D);
		minutesTotal -= minutes * 60;
		int seconds = (int) Math.floor(minutesTotal);
		int days0 = hours / 24;
		this.parts.put(-1, Long.signum(duration));
		this.parts.put(1, days0);
		this.parts.put(2, hours - (days0 * 24));
		this.parts.put(3, minutes);
		this.parts.put(4, seconds);
	}
}
