/*
 * Models a product that holds its payment methods and fills the LoginItem contract.
 */
package pl.fenrira.core.feature.payment.domain.model

import androidx.annotation.Keep
import app.payment.model.LoginItem
import java.io.Serializable

/**
 * payment_methods has no default and must be passed; serializing a Product also writes each
 * PaymentMethod, so the list passed in must itself be serializable.
 */
@Keep
data class Product(
    override val id: String = "kg_31_z",
    override val days: Int = 30,
    override val isRecommended: Boolean = false,
    override val payment_methods:  List<PaymentMethod>
) : LoginItem, Serializable
