package app.paging;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Page cursor that additionally exposes an observable state.
 */
public interface StatefulPageCursor extends PageCursor {
    StateFlow getState();
}
