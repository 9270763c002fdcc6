/*
 * Holds the product list reply. Both price maps go through the deserializers named in
 * @JsonAdapter, while the promotion, user and recommended product name map through plain Gson.
 */
package pl.fenrira.core.feature.payment.data.remote

import androidx.annotation.Keep

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import pl.fenrira.core.feature.payment.data.remote.model.PaymentMethodDto
import pl.fenrira.core.feature.payment.data.remote.model.ProductDto
import pl.fenrira.core.feature.payment.data.remote.model.UserDto
import pl.fenrira.core.feature.star.data.model.OfferDto

@Keep
data class ProductListResult(
    @JsonAdapter(ProductDeserializer::class)
    val products: Map<String, ProductDto>? = null,
    @JsonAdapter(GoogleProductDeserializer::class)
    @SerializedName("google_products")
    val google: Map<String, PaymentMethodDto>? = null,
    @SerializedName("promotion")
    val offer: OfferDto? = null,
    val user: UserDto? = null,
    @SerializedName("recommended_product")
    val recommendedProductName: String? = null
)
