/*
 * Describes one product to buy, with a quantity, an optional promo code and an optional external
 * transaction token. Instances come only from the nested Builder, because the constructor is
 * private. The builder starts with quantity 0 and both optionals null. Each setter returns the
 * builder for chaining, and build copies the current values, so one builder can produce several
 * items.
 */
package app.payment.model

import pl.fenrira.core.feature.payment.domain.model.Product

class ProductItem private constructor(
    val product: Product,
    val quantity: Int,
    val promoCode: String?,
    val externalTransactionToken: String? = null
){

    class Builder(private val product: Product) {

        private var quantity: Int = 0
        private var promoCode: String? = null
        private var externalTransactionToken: String? = null

        fun setQuantity(quantity: Int): Builder{
            this.quantity = quantity
            return  this
        }

        fun setPromoCode(promoCode: String?): Builder{
            this.promoCode = promoCode
            return  this
        }

        /** The token of a transaction the user chose to pay through the external service. */
        fun setExternalTransactionToken(token: String?): Builder {
            this.externalTransactionToken = token
            return this
        }

        fun build(): ProductItem{
            return  ProductItem(
                product,
                quantity,
                promoCode,
                externalTransactionToken
            )
        }

    }
}
