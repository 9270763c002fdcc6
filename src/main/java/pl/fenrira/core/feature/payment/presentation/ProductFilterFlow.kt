/*
 * Narrows any flow to its GiveStarPurchase values by collecting it through ProductFilterCollector,
 * so downstream never sees null.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProductFilterFlow(private val flow: Flow<Any?>) : Flow<PurchaseInfo.GiveStarPurchase> {
    override suspend fun collect(collector: FlowCollector<PurchaseInfo.GiveStarPurchase>) {
        flow.collect(ProductFilterCollector(collector))
    }
}
