/*
 * Turns a BuyStarUiState flow into a flow of its details by collecting through ItemFieldCollector,
 * one value per state.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.payment.ui.BuyStarUiState

internal class ItemFieldFlow(private val flow: Flow<BuyStarUiState>) : Flow<PurchaseInfo?> {
    override suspend fun collect(collector: FlowCollector<PurchaseInfo?>) {
        flow.collect(ItemFieldCollector(collector))
    }
}
