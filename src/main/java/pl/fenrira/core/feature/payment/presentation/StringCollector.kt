/*
 * Applies each selection value to the fragment's view model. Null clears the selected product, and
 * any other string selects the product with that id. A value that is not a String fails the cast.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.flow.FlowCollector

internal class StringCollector(val fragment: BuyStarFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        collectText(value as String?)
    }

    private suspend fun collectText(text: String?) {
        if (text == null) {
            BuyStarFragment.viewModelOf(fragment).selectProduct(null)
        } else {
            BuyStarFragment.viewModelOf(fragment).selectProductById(text)
        }
    }
}
