package app.analytics;

import sb.Continuation;

/**
 * Suspending fetch takes a continuation; store records a URL on its own.
 */
public interface Fetcher {

    Object fetch(String url, Continuation continuation);

    void store(String url);
}
