/*
 * Formats a millisecond timestamp as display text.
 */
package pl.fenrira.core.utils.interfaces;

public interface TimeFormatter {
	CharSequence format(long miliDate);
}
