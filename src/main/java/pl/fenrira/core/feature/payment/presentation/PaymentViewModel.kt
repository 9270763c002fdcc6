/*
 * Keeps the alternative-billing state for one product as a read-only StateFlow, starting from the
 * product and its payment methods. selectPaymentMethod is the only change it makes: it copies the
 * state with a new selection, and null clears it.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import pl.fenrira.core.feature.payment.domain.model.PaymentMethod
import pl.fenrira.core.feature.payment.domain.model.Product
import app.payment.ui.AlternativeBillingUiState

class PaymentViewModel(private val product: Product) : ViewModel() {

    private val state = MutableStateFlow(AlternativeBillingUiState(product, paymentMethods = product.payment_methods))
    val uiState = state.asStateFlow()

    fun selectPaymentMethod(method: PaymentMethod?) {
        state.update { it.copy(selected = method) }
    }

    /**
     * Builds the view model with its product passed in at creation.
     */
    interface Factory {
        fun create(product: Product): PaymentViewModel
    }

}
