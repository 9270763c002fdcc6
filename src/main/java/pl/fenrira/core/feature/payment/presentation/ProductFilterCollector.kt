/*
 * Passes on only values that are GiveStarPurchase instances; null and every other value are
 * silently dropped.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class ProductFilterCollector(private val collector: FlowCollector<PurchaseInfo.GiveStarPurchase>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is PurchaseInfo.GiveStarPurchase) {
            collector.emit(value)
        }
    }
}
