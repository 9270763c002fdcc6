/*
 * Forwards the products list of each BuyStarUiState to the wrapped collector, once per state, even
 * when the list repeats.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.FlowCollector
import app.payment.ui.BuyStarUiState
import pl.fenrira.core.feature.payment.domain.model.Product

internal class ListFieldCollector(private val collector: FlowCollector<List<Product>>) : FlowCollector<BuyStarUiState> {
    override suspend fun emit(value: BuyStarUiState) {
        collector.emit(value.products)
    }
}
