package app.verify;

import app.verification.VerificationType;

/**
 * Reports HTTP responses, optionally paired with a string, a flag or a bare message.
 */
public interface Tracker {

	void report(final VerificationType response);

	void reportWith(final VerificationType response, final String value);

	void reportMessage(final String message);

	void reportFlag(final VerificationType response, final boolean flag);
}
