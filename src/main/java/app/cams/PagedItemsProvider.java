/*
 * Supplies a Flow of items for the given page, cancellable through a handle.
 */
package app.cams;

import pl.fenrira.core.utils.CancelController;

import kotlinx.coroutines.flow.Flow;

public interface PagedItemsProvider {
    Flow getPagedItems(int currentPage, CancelController.CancelHandle cancelHandle);
}
