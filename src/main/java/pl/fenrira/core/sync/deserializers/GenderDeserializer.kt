/*
 * Normalises a gender string through GenderUtils. It answers "all" when the element is null, when
 * it cannot be read as a string, or when normalisation throws.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.utils.GenderUtils

class GenderDeserializer : JsonDeserializer<String> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): String {
        return try {
            json?.let { GenderUtils.normalize(json.asString) } ?: "all"
        } catch (ex: Exception) {
            "all"
        }
    }

}
