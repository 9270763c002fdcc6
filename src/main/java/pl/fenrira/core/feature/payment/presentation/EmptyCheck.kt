/*
 * Reports whether a list has no elements, so empty bundle lists can be dropped.
 */
package pl.fenrira.core.feature.payment.presentation

internal class EmptyCheck {
    suspend fun invokeScoped(list: List<*>) = list.size == 0
}
