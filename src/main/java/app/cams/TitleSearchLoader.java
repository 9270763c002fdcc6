/*
 * Suspending search by title that also takes an integer request id.
 */
package app.cams;

import kotlin.coroutines.Continuation;

public interface TitleSearchLoader {
    Object searchByTitle(int requestId, String title, Continuation continuation);
}
