/*
 * Holds one entry of the google_products map: price, currency, optional promotion price, extra
 * days and link. As a data class it gets equality and copy generated, and @Keep protects it from
 * shrinking.
 */
package pl.fenrira.core.feature.payment.data.remote.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * The JSON key package maps to packageName because package is a reserved word in Kotlin.
 */
@Keep
data class PaymentMethodDto(
    @SerializedName("provider")
    val provider: String?,
    @SerializedName("label")
    val label: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("ico")
    val ico: String?,
    @SerializedName("additional_days")
    val additional_days: Int?,
    @SerializedName("price")
    val price: Int,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("url")
    val url: String?,
    @SerializedName("promo_price")
    val promo_price: Int?,
    @SerializedName("package")
    val packageName: String?,
    @SerializedName("days")
    val days: Int?
)
