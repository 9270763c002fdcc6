/*
 * Maps a BuyStarUiState flow to its offers by collecting through StatusFieldCollector.
 * ProductsUiCollector adds distinctUntilChanged to drop repeats.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.offer.Offer
import app.payment.ui.BuyStarUiState

internal class StatusFieldFlow(private val flow: Flow<BuyStarUiState>) : Flow<Offer?> {
    override suspend fun collect(collector: FlowCollector<Offer?>) {
        flow.collect(StatusFieldCollector(collector))
    }
}
