/*
 * Chains two page cursors into one: paging runs through the first, then crosses into the second,
 * and returns to the first when it still has pages. A single selection flow holds the active
 * cursor with its index, 0 for the first and 1 for the second. Every exposed flow follows it with
 * transformLatest, so a switch cancels collection from the previous cursor. The load methods fall
 * back to the other cursor when the active one is exhausted or does not know a page.
 */
package app.paging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import pl.fenrira.core.models.NavigatorItem

class ChainedNavigator(
    private val navigator1: PageCursor,
    private val navigator2: PageCursor,
    scope: CoroutineScope,
) : StatefulPageCursor {

    /**
     * Starts on the first cursor; only the load methods change it.
     */
    private val selection = MutableStateFlow(IndexedValue(0, navigator1))

    override val data = selection.transformLatest { (_, navigator) -> emitAll(navigator.data) }
    /**
     * Reads IndexedValue(-1, NavigatorItem.Null) until the active cursor emits its first value.
     */
    override val currentState = selection.transformLatest { (_, navigator) -> emitAll(navigator.currentState) }
        .stateIn(scope, SharingStarted.WhileSubscribed(), IndexedValue(-1, NavigatorItem.Null))
    /**
     * When the active cursor is not stateful nothing is emitted, so the state flow keeps the last
     * value from the previous cursor.
     */
    override val state = selection.transformLatest { (_, navigator) ->
        // Only stateful navigators expose a state to follow
        if (navigator is StatefulPageCursor) emitAll(navigator.state)
    }.stateIn(scope, SharingStarted.WhileSubscribed(), null)

    override fun hasNext(): Boolean {
        val (index, navigator) = selection.value
        // On the first cursor this stays true even when it is exhausted, because loadNext then
        // switches to the second.
        return navigator.hasNext() || index == 0
    }

    override fun hasPrevious(): Boolean {
        val (index, navigator) = selection.value
        // Mirrors hasNext: on the second cursor, loadPrevious can always step back to the first.
        return navigator.hasPrevious() || index == 1
    }

    override suspend fun loadNext() {
        val (index, current) = selection.value
        if (current.hasNext()) current.loadNext()
        else when (index) {
            0 -> {
                selection.update { IndexedValue(1, navigator2) }
            }
            1 -> {
                // Returns to the first cursor only when it has pages left; otherwise the call does
                // nothing.
                if (navigator1.hasNext()) selection.update { IndexedValue(0, navigator1) }
            }
        }
    }

    override suspend fun loadPrevious() {
        val (index, current) = selection.value
        if (current.hasPrevious()) current.loadPrevious()
        else when (index) {
            0 -> {
                if (navigator2.hasPrevious()) selection.update { IndexedValue(1, navigator2) }
            }
            1 -> {
                selection.update { IndexedValue(0, navigator1) }
            }
        }
    }

    override suspend fun loadPageAfter(page: String): NavigatorItem? {
        val (index, current) = selection.value
        val loaded = current.loadPageAfter(page)
        if (loaded !is NavigatorItem.Null) return loaded

        // Switch to the other navigator when it knows the page, then retry there
        return when (index) {
            0 -> {
                // Calling loadPageBefore on the other cursor serves as the check; a null result
                // means that cursor does not know the page, and Null is returned without
                // switching.
                if (navigator2.loadPageBefore(page) == null) NavigatorItem.Null
                else {
                    selection.update { IndexedValue(1, navigator2) }
                    loadPageAfter(page)
                }
            }
            1 -> {
                if (navigator1.loadPageBefore(page) == null) NavigatorItem.Null
                else {
                    selection.update { IndexedValue(0, navigator1) }
                    loadPageAfter(page)
                }
            }
            else -> NavigatorItem.Null
        }
    }

    override suspend fun loadPageBefore(page: String): NavigatorItem? {
        val (index, current) = selection.value
        val loaded = current.loadPageBefore(page)
        if (loaded != null) return loaded

        return when (index) {
            // Answers from the other cursor without changing the selection.
            0 -> navigator2.loadPageBefore(page)
            1 -> navigator1.loadPageBefore(page)
            else -> null
        }
    }
}
