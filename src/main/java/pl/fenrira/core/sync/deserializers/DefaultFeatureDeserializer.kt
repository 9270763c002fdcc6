/*
 * Decodes one named feature value when no custom decoder matches its name. The Feature kind
 * follows the JSON shape: null gives Blank, an array gives Multi, a primitive goes through
 * toFeature, and an object is matched by the keys it holds. Unrecognised shapes are logged and
 * give null, and FeatureListDeserializer then leaves them out.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type
import logging.Logger2
import pl.fenrira.core.models.Feature

internal class DefaultFeatureDeserializer(featureName: String) :
    FeatureListDeserializer.FeatureDeserializer(featureName) {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): Feature? = when {

        // Only a JSON null matches here. A Kotlin null json fails every is-check and reaches the
        // logging else branch.
        json is JsonNull -> Feature.Blank(featureName)

        json is JsonArray -> Feature.Multi(
            items = mapFeatureItems(json, context),
            other = null,
            name = featureName
        )

        json is JsonPrimitive -> json.asJsonPrimitive.toFeature(featureName)

        json is JsonObject -> {
            val jsonObject = json.asJsonObject
            when {
                // The checks run in order, so an object with items is Multi even if it also has
                // from/to or id/label. For example, {"from":18,"to":30} with no items becomes
                // Range with from 18 and to 30.
                jsonObject.has("items") -> {
                    val elements = jsonObject.getAsJsonArray("items")
                    val items = mapFeatureItems(elements, context)
                    val other = jsonObject.getElementOrNull("other")?.asString
                    Feature.Multi(
                        items = items,
                        other = other,
                        name = featureName
                    )
                }
                jsonObject.has("from") && jsonObject.has("to") -> Feature.Range(
                    from = jsonObject.get("from").asInt,
                    to = jsonObject.get("to").asInt,
                    name = featureName
                )
                // The id is read as a Long, and label is required once id is present. The details
                // value is optional.
                jsonObject.has("id") && jsonObject.has("label") -> Feature.Single(
                    id = jsonObject.get("id").asLong,
                    label = jsonObject.get("label").asString,
                    details = jsonObject.getElementOrNull("details")?.asString,
                    name = featureName
                )
                else -> {
                    // Any other object is treated as a condition. The first key in document order
                    // whose value is a JSON boolean, as in {"enabled":true,"label":"Smoker"}, is
                    // passed to toFeature.
                    val conditionKey = jsonObject.keySet().find {
                        val element = jsonObject[it]
                        element is JsonPrimitive && element.isBoolean
                    }
                    val conditionElement = conditionKey?.let {
                        try {
                            jsonObject[it].asJsonPrimitive.toFeature(featureName)
                        } catch (ex: IllegalArgumentException) {
                            null
                        }
                    }
                    // Only a Condition result is kept. Its label comes from label, else from name,
                    // else it is null.
                    if (conditionElement is Feature.Condition) {
                        conditionElement.copy(
                            label = (jsonObject.getElementOrNull("label")
                                ?: jsonObject.getElementOrNull("name"))?.asString
                        )
                    } else {
                        Logger2.log("Unknown type while processing FeatureList -> $jsonObject")
                        null
                    }
                }
            }
        }
        else -> {
            Logger2.log("Unknown type while processing FeatureList -> $json")
            null
        }
    }

}
