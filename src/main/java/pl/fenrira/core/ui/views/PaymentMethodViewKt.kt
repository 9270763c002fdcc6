/*
 * Binds a payment method to a PaymentMethodView by setting it as the view's model.
 */
package pl.fenrira.core.ui.views

import pl.fenrira.core.feature.payment.domain.model.PaymentMethod

fun PaymentMethodView.bindPaymentMethod(method: PaymentMethod) {
    setModel(method)
}
