/*
 * Maps a BuyStarUiState flow to its product lists by collecting the source through
 * ListFieldCollector. There is no buffering or deduplication.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.payment.ui.BuyStarUiState
import pl.fenrira.core.feature.payment.domain.model.Product

internal class ListFieldFlow(private val flow: Flow<BuyStarUiState>) : Flow<List<Product>> {
    override suspend fun collect(collector: FlowCollector<List<Product>>) {
        flow.collect(ListFieldCollector(collector))
    }
}
