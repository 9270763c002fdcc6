package pl.fenrira.core.feature.payment.presentation

import app.payment.model.ProductItem

/** One-off answers of PaymentPresenter to a tap on the buy button. */
sealed interface PaymentEvent {
    /** Nothing buyable is selected. */
    data object NotAProduct : PaymentEvent
    /** The chosen subscription is already running. */
    data object AlreadySubscribed : PaymentEvent
    /** Pay for this product. */
    data class Purchase(val product: ProductItem) : PaymentEvent
}
