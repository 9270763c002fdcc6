/*
 * Describes a discount offer that fills the PaymentOffer contract, with a default for every field
 * except its colors.
 */
package pl.fenrira.core.feature.payment.domain.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Discount(
    val id: String = "pw_star_5",
    override val type: String = "days",
    override val full_name: String = "Promocja +33%",
    override val short_name: String = "+7 dni GRATIS",
    override val extra_days: Int = 7,
    override val offer_price: Float = 0f,
    override val colors: Colors
) : PaymentOffer, Serializable {

    /**
     * Colors must be Serializable too, because serializing a Discount also writes its colors and
     * would otherwise throw NotSerializableException; backgroundText is the one field not taken
     * from PaymentOffer.OfferColors.
     */
    @Keep
    data class Colors(
        override val background: Int,
        val backgroundText: Int,
        override val text: Int,
    ) : PaymentOffer.OfferColors, Serializable

}
