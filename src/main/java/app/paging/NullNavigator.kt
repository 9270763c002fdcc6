/*
 * Empty cursor that does nothing. Its data flow completes without emitting anything, and its state
 * stays at index -1 with the Null item. It never reports next or previous, and its load calls do
 * nothing. Chaining skips it, and DataNavigator exposes its state as currentState.
 */
package app.paging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import pl.fenrira.core.models.NavigatorItem

object NullNavigator : PageCursor {
    private const val nullName = "Null"
    override val data: Flow<List<NavigatorItem>> = flow<List<NavigatorItem>> { }
    private val state = MutableStateFlow(IndexedValue(-1, NavigatorItem.Null))
    override val currentState: StateFlow<IndexedValue<NavigatorItem>> = state
    override suspend fun loadNext() {
    }

    override suspend fun loadPrevious() {
    }

    override fun hasNext(): Boolean = false
    override fun hasPrevious(): Boolean = false
    override suspend fun loadPageAfter(login: String) = NavigatorItem.Null
    override suspend fun loadPageBefore(login: String) = null
}
