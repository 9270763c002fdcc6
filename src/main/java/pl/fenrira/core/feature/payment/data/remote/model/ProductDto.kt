/*
 * Carries a product's day count, recommended flag and a possibly absent list of payment methods.
 */
package pl.fenrira.core.feature.payment.data.remote.model

import androidx.annotation.Keep

@Keep
data class ProductDto(
    val days: Int,
    val is_recommended: Boolean,
    val methods: List<PaymentMethodDto>?
)
