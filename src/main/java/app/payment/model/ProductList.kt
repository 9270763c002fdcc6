/*
 * Bundles product items with an optional offer and an optional user.
 */
package app.payment.model

import app.offer.Offer
import pl.fenrira.core.models.User1

data class ProductList(
    val products: List<ProductItem>,
    val offer: Offer?,
    val user: User1?
)
