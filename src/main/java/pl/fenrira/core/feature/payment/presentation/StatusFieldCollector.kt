/*
 * Forwards only the offer of each BuyStarUiState to the wrapped collector; a state without an
 * offer passes null.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.FlowCollector
import app.offer.Offer
import app.payment.ui.BuyStarUiState

internal class StatusFieldCollector(private val collector: FlowCollector<Offer?>) : FlowCollector<BuyStarUiState> {
    override suspend fun emit(value: BuyStarUiState) {
        collector.emit(value.offer)
    }
}
