/*
 * Reports HttpResponse objects, optionally with an extra string or a boolean flag, and also
 * reports standalone string messages.
 */
package app.verify;

import app.verification.HttpResponse;

public interface Tracker {

	void report(final HttpResponse response);

	void reportWith(final HttpResponse response, final String value);

	void reportMessage(final String message);

	void reportFlag(final HttpResponse response, final boolean flag);
}
