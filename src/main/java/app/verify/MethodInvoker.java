/*
 * Runs a named command with a string payload as a Continuation-based asynchronous call.
 */
package app.verify;

import kotlin.coroutines.Continuation;

public interface MethodInvoker {

	Object invoke(final String command, final String payload, final Continuation continuation);
}
