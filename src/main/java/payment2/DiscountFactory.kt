/*
 * Combines the running offer with one payment method's extras into a Discount for display, or
 * returns null when there is no offer or nothing extra.
 */
package payment2

import app.offer.Offer
import pl.fenrira.core.feature.payment.data.remote.model.PaymentMethodDto
import pl.fenrira.core.feature.payment.domain.model.Discount

/** Builds a method's discount from the running offer: extra days, or a promo price in minor units. */
object DiscountFactory {
    fun createDiscount(key: String, offer: Offer?, method: PaymentMethodDto): Discount? {
        if (offer == null) return null
        val extraDays = method.additional_days ?: 0
        val promoPrice = method.promo_price
        // A missing additional_days counts as 0. A method with zero or negative days and no promo
        // price gets no discount.
        if (extraDays <= 0 && promoPrice == null) return null
        // A promo price sets the type to price even when extra days are also set, and it is
        // divided by 100, so 1999 becomes 19.99. With no label for this key, the short name falls
        // back to the offer's label.
        return Discount(
            id = key,
            type = if (promoPrice != null) "price" else "days",
            full_name = offer.label,
            short_name = offer.labels?.get(key) ?: offer.label,
            extra_days = extraDays,
            offer_price = (promoPrice ?: 0) / 100f,
            colors = Discount.Colors(offer.colors.background, offer.colors.backgroundText, offer.colors.text),
        )
    }
}
