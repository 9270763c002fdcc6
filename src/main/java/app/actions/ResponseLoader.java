/*
 * Has the same fetch signature as ResponseFetcher: channel, priority and continuation.
 */
package app.actions;

import kotlin.coroutines.Continuation;

public interface ResponseLoader {
    public Object fetch(String createChannel, boolean priority, Continuation continuation);
}
