/*
 * Turns feature JSON into FeatureOptions through a Gson deserializer held by the companion, and
 * the response's result is typed as FeatureOptions. Null or empty JSON becomes
 * FeatureOptions.Null. Otherwise the "type" string picks number, range, multi-select or
 * single-select parsing, and text and unknown types also map to Null. Nested item lists are handed
 * back to the Gson context, so the adapters registered there decide how FeatureItem types are
 * read.
 */
package pl.fenrira.core.sync.responses

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import logging.Logger2
import pl.fenrira.core.models.FeatureItem
import pl.fenrira.core.models.FeatureOptions

class FeatureApiResponse : Api2Response<FeatureOptions>() {

    /**
     * Shape of the "selected" value of a multi-select feature: the chosen items plus an optional
     * free-text "other" entry.
     */
    private class AdjustableList<T>(
        @SerializedName("items") val items: List<T>,
        @SerializedName("other") val other: String?
    )

    companion object {

        private const val TYPE_FEATURE_SINGLE_SELECT = "single_feature"
        private const val TYPE_FEATURE_MULTI_SELECT = "multi_feature"
        private const val TYPE_FEATURE_NUMBER = "number_feature"
        private const val TYPE_FEATURE_RANGE = "range_feature"
        private const val TYPE_FEATURE_TEXT = "text_feature"

        /**
         * Gson adapter that routes FeatureOptions parsing into deserializeFeature.
         */
        val deserializer: JsonDeserializer<FeatureOptions> =
            JsonDeserializer { element, type, context -> deserializeFeature(element, type, context) }

        /**
         * Treats JSON null, an object with no keys and an array with no elements alike, so for
         * example {} or [] yields FeatureOptions.Null before any "type" is read.
         */
        private fun isJsonNull(element: JsonElement): Boolean {
            return element.isJsonNull || element.isJsonObject && element.asJsonObject.keySet().size == 0 || element.isJsonArray && element.asJsonArray.size() == 0
        }

        private fun deserializeFeature(element: JsonElement, type: Type?, context: JsonDeserializationContext): FeatureOptions {
            Logger2.log("json -> $element")

            if (isJsonNull(element)) {
                return FeatureOptions.Null
            }

            val jsonObject = element.asJsonObject
            when (jsonObject.get("type").asString) {
                TYPE_FEATURE_NUMBER -> {
                    val min = jsonObject.get("min").asInt
                    val max = jsonObject.get("max").asInt
                    // Only the selection is optional here. A missing key gives null through the
                    // safe call, and a value that asInt cannot read is caught and also becomes
                    // null, while a missing min or max still throws.
                    val selected = try { jsonObject.get("selected")?.asInt } catch (ex: Exception) { null }
                    return FeatureOptions.Number(min, max, selected)
                }
                TYPE_FEATURE_RANGE -> {
                    val optionsFrom = jsonObject.get("from").asJsonObject
                    val optionsTo = jsonObject.get("to").asJsonObject
                    // Bounds come from the from and to objects. If selected is missing or
                    // unreadable, the whole construction is repeated with IntRange.EMPTY as the
                    // selection, so a failure in the bounds themselves still propagates.
                    return try {
                        val selection = jsonObject.get("selected").asJsonObject
                        FeatureOptions.Range(
                            IntRange(optionsFrom.get("min").asInt, optionsFrom.get("max").asInt),
                            IntRange(optionsTo.get("min").asInt, optionsTo.get("max").asInt),
                            IntRange(selection.get("from").asInt, selection.get("to").asInt)
                        )
                    } catch (ex: Exception) {
                        FeatureOptions.Range(
                            IntRange(optionsFrom.get("min").asInt, optionsFrom.get("max").asInt),
                            IntRange(optionsTo.get("min").asInt, optionsTo.get("max").asInt),
                            IntRange.EMPTY
                        )
                    }
                }
                TYPE_FEATURE_TEXT -> {
                    return FeatureOptions.Null // unsupported
                }
                TYPE_FEATURE_MULTI_SELECT -> {
                    val options: List<FeatureItem.Checkable> = context.deserialize(jsonObject.get("items"), object : TypeToken<List<FeatureItem.Checkable>>() {}.type)
                    val selection: AdjustableList<FeatureItem.Default>? = context.deserialize(jsonObject.get("selected"), object : TypeToken<AdjustableList<FeatureItem.Default>>() {}.type)
                    // has_other counts only when present and true, and other_label is read only in
                    // that case. With no selection, the chosen items are empty and other is null.
                    val hasFriendlyOtherOption = jsonObject.has("has_other") && jsonObject.get("has_other").asBoolean
                    return FeatureOptions.Multi(options, selection?.items ?: listOf(), selection?.other, hasFriendlyOtherOption, if (hasFriendlyOtherOption) jsonObject.get("other_label")?.asString else null)
                }
                TYPE_FEATURE_SINGLE_SELECT -> {
                    val options: List<FeatureItem.Selectable> = context.deserialize(jsonObject.get("items"), object : TypeToken<List<FeatureItem.Selectable>>() {}.type)
                    val selection: FeatureItem.Default? = context.deserialize(jsonObject.get("selected"), FeatureItem.Default::class.java)
                    val hasDetails = jsonObject.has("has_details") && jsonObject.get("has_details").asBoolean
                    // items with id 0 become skip entries and are sorted after the regular ones
                    val mappedOptions = options.map { if (it.id == 0L) FeatureItem.Skip(it.label) else it }.sortedWith(compareBy({ it is FeatureItem.Skip }, { it.id }))
                    // For items with ids 3, 0 and 1 the order becomes 1, 3, then the skip entry
                    // made from id 0, since false sorts before true in the first sort key.
                    return FeatureOptions.Single(mappedOptions, selection, hasDetails)
                }
                else -> {
                    return FeatureOptions.Null
                }
            }
        }
    }
}
