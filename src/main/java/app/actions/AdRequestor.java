/*
 * Kotlin-coroutine request keyed by id, with the result delivered through the continuation.
 */
package app.actions;

import kotlin.coroutines.Continuation;

public interface AdRequestor {
    Object request(String id, Continuation continuation);
}
