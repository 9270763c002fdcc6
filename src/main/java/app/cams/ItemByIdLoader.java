/*
 * Suspending fetch of a single item by its integer id.
 */
package app.cams;

import kotlin.coroutines.Continuation;

public interface ItemByIdLoader {
    Object fetchById(int id, Continuation continuation);
}
