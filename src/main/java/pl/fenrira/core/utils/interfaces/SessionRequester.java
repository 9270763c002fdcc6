/*
 * Reports connection status and requests a token for an event id and session id, taking a Kotlin
 * Continuation.
 */
package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

public interface SessionRequester {
    boolean isConnected();
    Object requestToken(String eventId, String sessionId, Continuation cont);
}
