/*
 * Hands each list from a flow to an ItemsCallback. It then waits until the continuation wrapped in
 * ResumeAction is resumed, so the next list is not delivered before the previous one is handled.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.FlowCollector
import app.recycler.ItemsCallback
import app.recycler.ResumeAction
import kotlin.coroutines.suspendCoroutine

internal class SelectedListEmitter<T>(private val callback: ItemsCallback) : FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        emitList(value)
    }

    // Suspends until the callback reports that the items were applied
    private suspend fun emitList(items: List<T>) {
        suspendCoroutine<Unit> { cont ->
            callback.onItems(items, ResumeAction(cont))
        }
    }
}
