/*
 * Turns a JSON object of preferences keyed by name into a map of preference DTOs, picking the
 * subtype for each entry. The companion's deserializer is built for Result: each value with an
 * "items" member becomes a select DTO, and any other value becomes a single DTO.
 */
package app.settings.api

import com.google.gson.JsonDeserializer
import pl.fenrira.core.feature.settings.data.remote.model.PreferenceDto
import pl.fenrira.core.sync.responses.Api2Response

class PreferencesResponse : Api2Response<PreferencesResponse.Result>() {
    data class Result(
        val preferences: Map<String, PreferenceDto>
    )

    companion object {
        val deserializer: JsonDeserializer<Result> =
            JsonDeserializer { jsonElement, type, context ->
                val preferences = HashMap<String, PreferenceDto>()

                try {
                    val jsonObject = jsonElement.asJsonObject

                    for (key in jsonObject.keySet()) {
                        val preferenceJson = jsonObject.get(key).asJsonObject

                        // Only the presence of "items" matters, so
                        // {"a":{"items":[]},"b":{"value":1}} yields a as SelectDto and b as
                        // SingleDto.
                        if (preferenceJson.has("items")) {
                            preferences[key] = context.deserialize<PreferenceDto.SelectDto>(
                                preferenceJson,
                                PreferenceDto.SelectDto::class.java
                            )
                        } else {
                            preferences[key] = context.deserialize<PreferenceDto.SingleDto>(
                                preferenceJson,
                                PreferenceDto.SingleDto::class.java
                            )
                        }
                    }
                } catch (e: Exception) {
                    // If any entry fails, parsing stops and the error is printed. Entries added
                    // before the failure are kept, so the caller gets a partial map instead of an
                    // exception.
                    e.printStackTrace()
                }

                // An empty JSON object gives a Result with an empty map.
                Result(preferences)
            }
    }
}
