/*
 * Forwards each list of payment methods emitted by the flow to the adapter, with a callback that
 * logs that list.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.Flow
import logging.Logger2
import app.payment.model.BundlePrice
import app.recycler.ItemsCallback

private suspend fun submitPaymentMethods(
    methods: Flow<List<BundlePrice>>,
    paymentMethodsAdapter: ItemsCallback,
) {
    // Suspends until the flow ends.
    methods.collect {
        paymentMethodsAdapter.onItems(it) {
            Logger2.log("Payment methods: [${it.joinToString()}]")
        }
    }

}
