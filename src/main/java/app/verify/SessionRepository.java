/*
 * Groups three Continuation-based asynchronous operations. One takes a PhoneNumber, one takes a
 * PhoneNumber plus a string value, and one takes no input.
 */
package app.verify;

import kotlin.coroutines.Continuation;
import app.verification.PhoneNumber;

public interface SessionRepository {

	Object handle(final PhoneNumber phoneNumber, final Continuation continuation);

	Object handleWith(final PhoneNumber phoneNumber, final String value, final Continuation continuation);

	Object handleDefault(final Continuation continuation);
}
