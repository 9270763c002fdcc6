package pl.fenrira.core.ui;

import kotlin.coroutines.Continuation;

/**
 * Loads the given page number; the extra argument is the continuation.
 */
public interface PageLoader {
    Object loadPage(int page, Continuation continuation);
}
