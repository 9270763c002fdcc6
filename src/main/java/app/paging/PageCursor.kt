package app.paging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import pl.fenrira.core.models.NavigatorItem

/**
 * Bidirectional pager; load methods are suspending and may return the coroutine-suspended marker.
 */
interface PageCursor
{
	val data: Flow<List<NavigatorItem>>
	val currentState: StateFlow<IndexedValue<NavigatorItem>>

	fun hasNext(): Boolean
	fun hasPrevious(): Boolean

	suspend fun loadNext()
	suspend fun loadPrevious()

	suspend fun loadPageAfter(pageId: String): NavigatorItem?
	suspend fun loadPageBefore(pageId: String): NavigatorItem?
}
