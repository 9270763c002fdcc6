/*
 * Builds a FeatureList from a JSON object that maps feature names to values. Excluded names are
 * skipped, and each remaining value is decoded by the first custom deserializer with a matching
 * featureName, or by DefaultFeatureDeserializer. Exceptions are logged and handled the same as a
 * null result.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import logging.Logger2
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList

class FeatureListDeserializer(
    private val excludeFeatures: List<String> = emptyList(),
    private val deserializers: List<FeatureDeserializer> = emptyList()
) : JsonDeserializer<FeatureList> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): FeatureList {
        val items = mutableListOf<Feature>()
        var count = 0
        // A null json gives an empty list with count 0. A non-object json makes asJsonObject
        // throw, and nothing here catches it.
        json?.asJsonObject?.let { jsonObject ->
            jsonObject.keySet().forEach { name ->
                if (excludeFeatures.contains(name)) return@forEach
                jsonObject[name]?.let { jsonElement ->
                    val item = try {
                        val deserializer = deserializers.find { it.featureName == name }
                            ?: DefaultFeatureDeserializer(name)
                        deserializer.deserialize(jsonElement, Feature::class.java, context)
                    } catch (ex: Exception) {
                        Logger2.logException(ex)
                        null
                    }
                    // A feature that could not be deserialized is left out of the count
                    if (item == null) return@forEach
                    items += item
                }
                count++
            }
        }
        // For example, with three keys where one is excluded and one fails to decode, this returns
        // count 1 and one item.
        return FeatureList(count, items)
    }

    /**
     * Base class for per-feature decoders. FeatureListDeserializer pairs a decoder with a JSON key
     * by its featureName.
     */
    abstract class FeatureDeserializer(val featureName: String) : JsonDeserializer<Feature?>

}
