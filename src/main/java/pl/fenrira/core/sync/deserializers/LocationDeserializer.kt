package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.ClosestLocation
import pl.fenrira.core.models.Location
import pl.fenrira.core.models.Location1
import pl.fenrira.core.models.NoLocation

/**
 * Never returns null; anything unrecognized becomes NoLocation.
 */
class LocationDeserializer : JsonDeserializer<Location1> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Location1 {
        val location = if (json?.isJsonObject == true) {
            json.asJsonObject?.let { jsonObject ->
                val name = when {
                    jsonObject.has("name") -> jsonObject.get("name").asString
                    jsonObject.has("city") -> jsonObject.get("city").asString
                    jsonObject.has("location") -> jsonObject.get("location").asString
                    else -> return@let null
                }
                return@let when {
                    // A distance makes it a ClosestLocation; otherwise a Location with id -1.
                    jsonObject.has("distance") -> ClosestLocation(
                        name = name,
                        distance = jsonObject.get("distance").asFloat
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
