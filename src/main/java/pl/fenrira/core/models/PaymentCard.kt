/*
 * Holds a saved payment card read from JSON, mapping snake_case keys to properties and converting
 * the add time through TimestampDeserializer.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.sync.deserializers.TimestampDeserializer

/**
 * Parcelize builds the Parcelable code from these constructor properties, so the card can pass
 * between Android components.
 */
@Parcelize
data class PaymentCard(
        val id: Int,
        @SerializedName("card_number") val number: Int,
        @SerializedName("card_type") val cardType: String,
        @SerializedName("expiration_card_date") val expirationCardDate: String,
        @SerializedName("datetime_add") @JsonAdapter(TimestampDeserializer::class) val datetimeAdd: Long
) : Parcelable
