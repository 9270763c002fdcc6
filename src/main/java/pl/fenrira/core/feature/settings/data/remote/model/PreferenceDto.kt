/*
 * Holds the Gson shapes of a remote preference, and every variant has a label. The single variant
 * adds an enabled flag and a star flag. The select variant lists options, each with a value and a
 * selected state.
 */
package pl.fenrira.core.feature.settings.data.remote.model

import com.google.gson.annotations.SerializedName

interface PreferenceDto {

    val label: String

    data class SingleDto(
        @SerializedName("label") override val label: String,
        @SerializedName("enabled") val enabled: Boolean,
        @SerializedName("requires_a_star") val requiresStar: Boolean
    ) : PreferenceDto

    data class SelectDto(
        @SerializedName("label") override val label: String,
        @SerializedName("items") val items: List<OptionDto>
    ) : PreferenceDto

    /**
     * Not a PreferenceDto itself. It appears only as an element of SelectDto items.
     */
    data class OptionDto(
        @SerializedName("label") val label: String,
        @SerializedName("value") val value: String,
        @SerializedName("selected") val selected: Boolean
    )

}
