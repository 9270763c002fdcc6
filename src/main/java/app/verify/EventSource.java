/*
 * Lets callers register a listener that is notified of events identified by a string name.
 */
package app.verify;

public interface EventSource {

	void addListener(final Listener listener);

	interface Listener {

		void onEvent(final String name);
	}
}
