/*
 * Maps a JSON string to a PaymentStatus, returning PaymentStatus.UNKNOWN for a null element, a
 * null parse result, or any exception, for example an object where a string is expected.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.PaymentStatus

class PaymentStatusDeserializer : JsonDeserializer<PaymentStatus?> {

    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): PaymentStatus? {
        return try {
            (element?.asString?.let { PaymentStatus.parse(it) } ?: PaymentStatus.UNKNOWN)
        } catch (_: Exception) {
            PaymentStatus.UNKNOWN
        }
    }
}
