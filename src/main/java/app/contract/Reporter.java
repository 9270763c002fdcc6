/*
 * Contract for reporting an event's batch of keys or a typed error.
 */
package app.contract;

import java.util.List;

public interface Reporter {
	void reportBatch(String event, List keys);
	void reportError(String type, Throwable error);
}
