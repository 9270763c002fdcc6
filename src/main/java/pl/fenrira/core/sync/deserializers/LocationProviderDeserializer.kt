/*
 * Maps a primitive's string form through LocationProvider.parse. A null, array or object element
 * gives LocationProvider.DEFAULT without calling parse. A number primitive is passed as text, so 2
 * arrives as "2".
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.LocationProvider

class LocationProviderDeserializer : JsonDeserializer<LocationProvider> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LocationProvider {
        return if (json?.isJsonPrimitive == true) LocationProvider.parse(json.asString)
        else LocationProvider.DEFAULT
    }
}
