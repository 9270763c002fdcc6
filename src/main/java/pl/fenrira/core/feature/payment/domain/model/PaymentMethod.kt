/*
 * Describes one way to pay, implementing BundlePrice with a base price, a currency and an optional
 * discount.
 */
package pl.fenrira.core.feature.payment.domain.model

import androidx.annotation.Keep
import app.payment.model.BundlePrice
import java.io.Serializable

/**
 * Every parameter has a default, so PaymentMethod() builds a value with no discount; serializing
 * it also serializes any discount it holds.
 */
@Keep
data class PaymentMethod(
    override val id: String = "blik",
    val name: String = "Blik",
    override val base_price: Float = 15f,
    override val discount: Discount? = null,
    override val currency: String = "zł",
    val ico: String? = null,
    val gatewayUrl: String? = null
) : BundlePrice, Serializable
