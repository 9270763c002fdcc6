/*
 * Forwards only the details field of each BuyStarUiState to the wrapped collector, which may
 * receive null.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.FlowCollector
import app.payment.ui.BuyStarUiState

internal class ItemFieldCollector(private val collector: FlowCollector<PurchaseInfo?>) : FlowCollector<BuyStarUiState> {
    override suspend fun emit(value: BuyStarUiState) {
        collector.emit(value.details)
    }
}
