/*
 * Suspending search by name that also takes an integer request id.
 */
package app.cams;

import kotlin.coroutines.Continuation;

public interface NameSearchLoader {
    Object searchByName(int requestId, String name, Continuation continuation);
}
