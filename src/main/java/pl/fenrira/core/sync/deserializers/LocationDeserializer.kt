/*
 * Reads a location that may come as a plain string or as an object, and always returns a
 * Location1, with NoLocation as the fallback. An object takes its name from name, city or
 * location, in that order. It becomes ClosestLocation when distance is present, or Location with
 * id -1 otherwise.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.ClosestLocation
import pl.fenrira.core.models.Location
import pl.fenrira.core.models.Location1
import pl.fenrira.core.models.NoLocation

class LocationDeserializer : JsonDeserializer<Location1> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Location1 {
        // Anything that is neither an object nor a string primitive, such as a number or an array,
        // ends as NoLocation.
        val location = if (json?.isJsonObject == true) {
            json.asJsonObject?.let { jsonObject ->
                // A name or distance that is null, an object or an array makes it NoLocation.
                val name = when {
                    jsonObject.has("name") -> jsonObject.get("name")
                    jsonObject.has("city") -> jsonObject.get("city")
                    jsonObject.has("location") -> jsonObject.get("location")
                    else -> return@let null
                }.takeIf { it.isJsonPrimitive }?.asString ?: return@let null
                return@let when {
                    // For example, {"city":"Krakow","distance":2.5} gives ClosestLocation with
                    // name Krakow and distance 2.5.
                    jsonObject.has("distance") -> ClosestLocation(
                        name = name,
                        distance = jsonObject.get("distance").takeIf { it.isJsonPrimitive }?.asFloat ?: return@let null
                    )
                    else -> Location(-1L, name)
                }
            }
        } else if (json?.isJsonPrimitive == true && json.asJsonPrimitive.isString) {
            val name = json.asString
            Location(-1L, name)
        } else null
        return location ?: NoLocation
    }
}
