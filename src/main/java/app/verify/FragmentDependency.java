/*
 * A logging-style sink that accepts plain messages, tagged long or boolean values, and errors with
 * their cause.
 */
package app.verify;

public interface FragmentDependency {

	void info(final String message);

	void infoLong(final String tag, final long value);

	void infoBoolean(final String tag, final boolean value);

	void error(final String message, final Throwable cause);
}
