/*
 * Turns the "schools" value into a Feature: JSON null or an empty array becomes Blank, a non-empty
 * array becomes Multi of FeatureItem.Condition entries, and a Kotlin null or any other element
 * yields null.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import java.lang.reflect.Type
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureItem

class SchoolsFeatureDeserializer : FeatureListDeserializer.FeatureDeserializer("schools") {
    override fun deserialize(
        element: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Feature? {
        return when (element) {
            is JsonNull -> Feature.Blank(name = featureName)
            is JsonArray -> {
                // The lambda replaces the default mapper of mapFeatureItems, so each element is
                // read as FeatureItem.Condition instead of FeatureItem.Default through the
                // caller's context.
                val mapped =
                    mapFeatureItems(
                        element,
                        context
                    ) { context.deserialize<FeatureItem.Condition>(it, FeatureItem.Condition::class.java) }
                if (mapped.isEmpty()) {
                    Feature.Blank(name = featureName)
                } else {
                    Feature.Multi(mapped, null, name = featureName)
                }
            }

            else -> null
        }
    }
}
