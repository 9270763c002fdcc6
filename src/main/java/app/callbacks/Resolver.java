package app.callbacks;

import androidx.core.os.g_2;

import coroutines.Continuation;

/**
 * Suspending-style callback: the result is returned directly or delivered through the
 * continuation.
 */
public interface Resolver {
	Object resolve(g_2 input, Continuation continuation);
}
