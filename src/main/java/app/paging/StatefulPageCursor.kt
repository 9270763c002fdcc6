package app.paging

import kotlinx.coroutines.flow.StateFlow
import pl.fenrira.core.models.NavigatorState

/**
 * Page cursor that additionally exposes an observable state.
 */
interface StatefulPageCursor : PageCursor {
    val state: StateFlow<NavigatorState?>
}
