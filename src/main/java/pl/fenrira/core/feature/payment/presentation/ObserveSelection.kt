/*
 * Turns the selection into a flow and keeps the first selected value of each emission.
 * StringCollector then applies that value, so an empty selection clears the chosen product.
 */
package pl.fenrira.core.feature.payment.presentation

import pl.fenrira.core.utils.interfaces.MultiSelect
import pl.fenrira.core.utils.interfaces.asFlow

internal class ObserveSelection(private val selection: MultiSelect<Any?>, private val fragment: BuyStarFragment) {
    suspend fun invokeScoped() {
        MappedFlow((selection as MultiSelect<Any>).asFlow()).collect(StringCollector(fragment))
    }
}
