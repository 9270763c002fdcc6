package app.paging;

import streams.StateFlow;

/**
 * Page cursor that additionally exposes an observable state.
 */
public interface StatefulPageCursor extends PageCursor {
    StateFlow getState();
}
