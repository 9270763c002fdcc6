package app.cams;

import pl.fenrira.core.utils.CancelController;

import oc.f_2;

public interface PagedItemsProvider {
    /**
     * The cancel handle lets the caller abandon loading of the given page.
     */
    f_2 getPagedItems(int currentPage, CancelController.CancelHandle cancelHandle);
}
