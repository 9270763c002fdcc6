/*
 * Callback that takes a cancellation signal and a coroutine continuation and returns an untyped
 * result.
 */
package app.callbacks;

import androidx.core.os.CancellationSignal;

import kotlin.coroutines.Continuation;

public interface Resolver {
	Object resolve(CancellationSignal input, Continuation continuation);
}
