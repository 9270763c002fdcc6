/*
 * Binds the fragment's payment-method list to its view model in the given scope: selected-method
 * changes flow to the list view, the filtered methods go to collectPaymentMethodsUi, and clicks
 * select a method back in the view model.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.payment.model.BundlePrice
import pl.fenrira.core.feature.payment.domain.model.PaymentMethod

private suspend fun SelectPaymentMethodFragment.bindPaymentMethods(
    scope: CoroutineScope
) {
    analytics.bindViewModel(paymentViewModel)
    // distinctUntilChanged notifies the view only when the selection actually changes.
    paymentViewModel.uiState.map { it.selected }
        .distinctUntilChanged()
        .onEach { binding.paymentMethods.onSelectedMethodChanged(it) }
        .launchIn(scope)

    // Only methods with a gateway URL are offered; a click selects the method and is consumed.
    collectPaymentMethodsUi(
        scope = scope,
        methods = paymentViewModel.uiState.map { it.paymentMethods.filter { it.gatewayUrl != null } },
        onClick = { method: BundlePrice ->
            paymentViewModel.selectPaymentMethod(method as PaymentMethod)
            true
        },
    )
}
