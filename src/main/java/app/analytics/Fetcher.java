package app.analytics;

import kotlin.coroutines.Continuation;

/**
 * Suspending fetch takes a continuation; store records a URL on its own.
 */
public interface Fetcher {

    Object fetch(String url, Continuation continuation);

    void store(String url);
}
