/*
 * Rebuilds a Filter by copying the Gson object into an org.json JSONObject with normalised fields
 * and passing it to Filter.createFilter. The regions field may be an int array or a
 * comma-separated string, and subtype may be a number or a numeric string. The fields gender,
 * ageStart, ageEnd and search are required, and any failure returns null.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject
import pl.fenrira.core.models.Filter

class FilterDeserializer : JsonDeserializer<Filter?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Filter? {
        return try {
            val jsonObject = json.asJsonObject
            val jsonArray = JSONArray()
            if (jsonObject.has("regions")) {
                jsonObject["regions"].let { jsonElement ->
                    (if (jsonElement.isJsonArray)
                        jsonElement.asJsonArray.map { it.asInt }
                    else {
                        // For example, "3,7,12" becomes [3, 7, 12]. An item with spaces, or an
                        // empty string, makes parseInt throw, and the whole filter becomes null.
                        jsonElement.asString
                            .split(",")
                            .map { sInt -> Integer.parseInt(sInt) }
                    }).forEach {
                        jsonArray.put(it)
                    }
                }
            }

            // A subtype that is absent or not readable as an int becomes null and does not fail
            // the filter.
            val subtype = jsonObject["subtype"]?.let { jsonElement ->
                if (jsonElement.isJsonPrimitive) {
                    try {
                        jsonElement.asInt
                    } catch (ignore: Exception) {
                        null
                    }
                } else {
                    try {
                        Integer.parseInt(jsonElement.asString)
                    } catch (ignore: Exception) {
                        null
                    }
                }
            }
            val filter = JSONObject()
            filter.put("gender", jsonObject["gender"].asString)
            filter.put("ageStart", jsonObject["ageStart"].asInt)
            filter.put("ageEnd", jsonObject["ageEnd"].asInt)
            filter.put("regions", jsonArray)
            // org.json drops a key that is put with a null value, so a null subtype leaves the key
            // out.
            filter.put("subtype", subtype)
            // The search object is converted from Gson to org.json by reparsing its JSON text.
            filter.put("search", JSONObject(jsonObject.getAsJsonObject("search").toString()))
            Filter.createFilter(filter)

        } catch (ignore: Exception) {
            null
        }
    }
}
