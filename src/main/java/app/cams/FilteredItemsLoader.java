/*
 * Suspending loader that applies room filter parameters and can be cancelled through the given
 * cancel handle.
 */
package app.cams;

import pl.fenrira.core.utils.CancelController;

import kotlin.coroutines.Continuation;

public interface FilteredItemsLoader {
    Object applyFilter(WebRoomParams webRoomParams, CancelController.CancelHandle cancelHandle, Continuation continuation);
}
