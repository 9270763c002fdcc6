/*
 * Converts a JSON object into MagnesProposals.Urls by serialising it back to text and parsing that
 * as an org.json JSONObject; a null element gives null, a non-object element throws.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import pl.fenrira.core.models.MagnesProposals

class UrlsDeserializer : JsonDeserializer<MagnesProposals.Urls?> {

    override fun deserialize(
        element: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): MagnesProposals.Urls? {
        return element?.asJsonObject?.let { jsonObject ->
            MagnesProposals.Urls(JSONObject(jsonObject.toString()))
        }
    }
}
