package paymentdata

import app.feature.FeatureResult
import app.payment.model.Payments
import app.payment.model.ProductList

/** The star club's products and the user's payments, as the purchase screen loads them. */
interface PaymentRepository {
    /** The user's subscription, cards and payment history. */
    suspend fun refresh(): FeatureResult<Payments>

    /** Removes the saved card with this id. */
    suspend fun removeCard(cardId: Int): FeatureResult<Unit>

    /** The star bundles on sale for a country, with the current offer and the user they are for. */
    suspend fun loadProducts(countryCode: String?, quantity: Int?): FeatureResult<ProductList>
}
