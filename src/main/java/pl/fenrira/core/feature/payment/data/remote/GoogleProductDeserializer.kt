/*
 * Decodes a JSON object into a map from each of its keys to a PaymentMethodDto, sending each value
 * through the Gson context.
 */
package pl.fenrira.core.feature.payment.data.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.util.HashMap

import pl.fenrira.core.feature.payment.data.remote.model.PaymentMethodDto

class GoogleProductDeserializer : JsonDeserializer<Map<String, PaymentMethodDto>> {
    override fun deserialize(
        element: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Map<String, PaymentMethodDto> {
        return try {
            val jsonObject = element?.asJsonObject ?: return HashMap()
            // Keys keep the object's order. If any entry decodes to null, !! throws; that or any
            // other exception drops every entry and returns an empty map.
            jsonObject.keySet().associateWith { key ->
                context.deserialize<PaymentMethodDto>(
                    jsonObject.get(key), PaymentMethodDto::class.java
                )!!
            }
        } catch (e: Exception) {
            HashMap()
        }
    }
}
