/*
 * Reads a payment method type from a JSON string; a null element, a null parse result, or any
 * exception while reading or parsing gives PaymentMethodType.UNKNOWN, so the result is never null.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.PaymentMethodType

class PaymentMethodTypeDeserializer : JsonDeserializer<PaymentMethodType> {

    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): PaymentMethodType {
        return try {
            element?.let { jsonElement ->
                PaymentMethodType.parse(jsonElement.asString)
            } ?: PaymentMethodType.UNKNOWN
        } catch (_: Exception) {
            PaymentMethodType.UNKNOWN
        }
    }
}
