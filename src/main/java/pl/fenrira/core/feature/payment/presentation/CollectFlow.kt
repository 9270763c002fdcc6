/*
 * Collects a flow of lists into a SelectedListEmitter that wraps the given items callback.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.Flow
import app.recycler.ItemsCallback

internal class CollectFlow(private val flow: Flow<List<Any?>>, private val callback: ItemsCallback) {
    suspend fun invokeScoped() {
        flow.collect(SelectedListEmitter(callback))
    }
}
