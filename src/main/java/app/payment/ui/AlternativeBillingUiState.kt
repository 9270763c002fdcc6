/*
 * Payment method picker state: product and selection start empty, while the method list must be
 * supplied.
 */
package app.payment.ui

import pl.fenrira.core.feature.payment.domain.model.PaymentMethod
import pl.fenrira.core.feature.payment.domain.model.Product

data class AlternativeBillingUiState(
    val product: Product? = null,
    val selected: PaymentMethod? = null,
    val paymentMethods: List<PaymentMethod>
)
