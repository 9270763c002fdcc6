package pl.fenrira.core.ui;

import sb.d_2;

/**
 * Loads the given page number; the extra argument is the continuation.
 */
public interface PageLoader {
    Object loadPage(int page, d_2 continuation);
}
