/*
 * Helpers shared by the feature deserializers: a key lookup that treats a missing key and a JSON
 * null alike, a conversion of one primitive into a Feature chosen by its JSON kind, and a mapping
 * of a JsonArray into FeatureItems. Each public function only delegates to a private one with the
 * same shape.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureItem

/**
 * Returns null both when the key is absent and when it holds JSON null, so callers need a single
 * check.
 */
fun JsonObject.getElementOrNull(key: String): JsonElement? {
    return getNonNullElement(this, key)
}

fun JsonPrimitive.toFeature(featureName: String): Feature {
    return primitiveToFeature(this, featureName)
}

fun mapFeatureItems(
    array: JsonArray,
    context: JsonDeserializationContext,
    map: (JsonElement) -> FeatureItem = { context.deserialize(it, FeatureItem.Default::class.java) }
): List<FeatureItem> {
    return mapElements(array, context, map)
}

private fun getNonNullElement(obj: JsonObject, key: String): JsonElement? {
    return if (obj.has(key)) {
        val element = obj.get(key)
        if (element.isJsonNull) null else element
    } else {
        null
    }
}

/**
 * Kinds are tested in the order number, boolean, string; a number is read with asInt, so 7 gives
 * Feature.Number with value 7.
 */
private fun primitiveToFeature(primitive: JsonPrimitive, featureName: String): Feature {
    return when {
        primitive.isNumber -> Feature.Number(name = featureName, value = primitive.asInt)
        primitive.isBoolean -> Feature.Condition(
            primitive.asBoolean,
            null,
            featureName
        )

        primitive.isString -> Feature.Text(name = featureName, text = primitive.asString)
        else -> throw IllegalArgumentException("What? -> $primitive / $featureName")
    }
}

private fun mapElements(
    array: JsonArray,
    context: JsonDeserializationContext,
    // Without a mapper, items are read as FeatureItem.Default
    map: (JsonElement) -> FeatureItem = { context.deserialize(it, FeatureItem.Default::class.java) }
): List<FeatureItem> = array.map(map)
