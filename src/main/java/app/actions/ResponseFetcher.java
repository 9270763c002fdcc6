/*
 * Coroutine-style fetch by channel name and priority, resumed through the continuation.
 */
package app.actions;

import kotlin.coroutines.Continuation;

public interface ResponseFetcher {
    public Object fetch(String createChannel, boolean priority, Continuation continuation);
}
