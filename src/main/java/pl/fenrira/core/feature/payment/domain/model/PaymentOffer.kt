package pl.fenrira.core.feature.payment.domain.model

/**
 * Read-only view of a purchasable offer as shown to the user.
 */
interface PaymentOffer {
    val short_name: String
    val full_name: String
    val extra_days: Int

    val offer_price: Float
    val type: String

    val colors: OfferColors

    /**
     * Text and background values used to style the offer.
     */
    interface OfferColors {
        val text: Int

        val background: Int
    }
}
