package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BooleanDeserializer : JsonDeserializer<Boolean> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Boolean = try {
        // A JSON boolean is used as is, a JSON number is true unless 0; a null element gives false.
        if (json != null && json.isJsonPrimitive && json.asJsonPrimitive.isNumber) json.asNumber.toDouble() != 0.0
        else json?.asBoolean ?: false
    } catch (ex: Exception) {
        // Falls back to numbers, so 1 reads true and 0 false; anything else is false.
        try {
            val number = json!!.asNumber
            number.toDouble() != 0.0
        } catch (ex: Exception) {
            false
        }
    }

}
