/*
 * toBuilder carries over only product and quantity, so the promo code and external token come back
 * null.
 */
package app.payment.model

val ProductItem.productId: String
    get() = product.id

val ProductItem.isSubscription: Boolean
    get() = product.isSubscriptionId()

fun ProductItem.toBuilder(): ProductItem.Builder {
    return ProductItem.Builder(product)
        .setQuantity(quantity)
}
