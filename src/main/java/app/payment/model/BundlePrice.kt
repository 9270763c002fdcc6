package app.payment.model

import pl.fenrira.core.feature.payment.domain.model.PaymentOffer

/** A product's price under one payment method, with its discount if any. */
interface BundlePrice {
    val id: String
    val base_price: Float
    val discount: PaymentOffer?
    val currency: String
}
