package app.cams;

import pl.fenrira.core.utils.CancelController;

import sb.d_2;

public interface FilteredItemsLoader {
    /**
     * Suspending call that the cancel handle can abandon midway.
     */
    Object applyFilter(WebRoomParams webRoomParams, CancelController.CancelHandle cancelHandle, d_2 continuation);
}
