/*
 * Models the payment reply carried by Api2Response: Result holds the cards, the subscription and
 * the payment history. SubscriptionDeserializer can decode the subscription object. It first tries
 * plain Gson decoding. If that yields null for a non-null element, it builds the DTO field by
 * field. Any exception becomes a placeholder subscription.
 */
package pl.fenrira.core.feature.payment.data.remote

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

import java.lang.reflect.Type

import pl.fenrira.core.feature.payment.data.remote.model.PaymentCardDto
import pl.fenrira.core.feature.payment.data.remote.model.PaymentDto
import pl.fenrira.core.feature.payment.data.remote.model.SubscriptionDto
import pl.fenrira.core.sync.responses.Api2Response

class PaymentResponse : Api2Response<PaymentResponse.Result>() {

    class Result {
        /**
         * Cards and subscription have private setters, so outside code can only read them while
         * Gson writes the fields by reflection. Both stay null when the reply omits them.
         */
        @SerializedName("cards")
        var cards: List<PaymentCardDto>? = null
            private set

        @SerializedName("subscription")
        var subscription: SubscriptionDto? = null
            private set

        /**
         * Payments defaults to an empty list, so a reply without this key still gives a list.
         */
        @SerializedName("payments")
        val payments: List<PaymentDto> = emptyList()
    }


    class SubscriptionDeserializer : JsonDeserializer<SubscriptionDto> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): SubscriptionDto? {
            // A fresh Gson is used instead of the context, so no registered adapters apply, this
            // deserializer included.
            try {
                // Falls back to reading the fields by hand when Gson yields nothing
                return Gson().fromJson(json, SubscriptionDto::class.java) ?: (if (json.isJsonNull) null else {
                    val jsonObject = json.asJsonObject ?: return null
                    SubscriptionDto(
                        id = jsonObject.get("id").asInt,
                        type = jsonObject.get("type").asString,
                        cardNumber = jsonObject.get("card_number").asString,
                        cardType = jsonObject.get("card_type").asString,
                        addedTime = jsonObject.get("added_at").asLong,
                        paymentNextTime = jsonObject.get("next_payment_at").asLong,
                        ico = jsonObject.get("ico").asString,
                        error = if(jsonObject.has("errorMessage")) jsonObject.get("errorMessage").asString else null
                    ) })
            } catch (ex: Exception) {
                println(" Error while decoding json -> ${ex.message}")
                // Any exception lands here, for example a missing key whose get returns null
                // before asInt or asString is called. The result is this placeholder with type
                // error and zero id and times.
                return SubscriptionDto(
                    id = 0,
                    type = "error",
                    cardNumber = "0000",
                    cardType = "null",
                    addedTime = 0,
                    paymentNextTime = 0,
                    ico = null,
                    error = ""
                )
            }

        }
    }

}
