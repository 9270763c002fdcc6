/*
 * Holds one subscription parsed from JSON, where each @SerializedName ties a property to its wire
 * key, so a property can be renamed without changing the key.
 */
package pl.fenrira.core.feature.payment.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * cardType, ico and error are the only nullable properties here, and error alone has a default of
 * null.
 */
data class SubscriptionDto(
	@SerializedName(value = "id")
	val id : Int,
	@SerializedName(value = "type")
	val type : String,
	@SerializedName(value = "card_number")
	val cardNumber: String,
	@SerializedName(value = "card_type")
	val cardType: String?,
	@SerializedName(value = "added_at")
	val addedTime : Long,
	@SerializedName(value = "next_payment_at")
	val paymentNextTime : Long,
	@SerializedName(value = "ico")
	val ico: String?,

	@SerializedName(value = "errorMessage")
	val error: String? = null,
)
