/*
 * Gson model of an offer: its name, label, end time, optional short labels, colour set and
 * optional banner HTML. The nested Colors groups three colour strings.
 */
package pl.fenrira.core.feature.star.data.model

import com.google.gson.annotations.SerializedName

class OfferDto(
    @SerializedName("name")
    val name: String,
    @SerializedName("label")
    val label: String,
    @SerializedName("ends_at")
    val endTime: Long,
    @SerializedName("short_labels")
    val labels: Map<String, String>?,
    @SerializedName("colors")
    val colors: Colors,
    @SerializedName("banner")
    val bannerHtml: String?
) {
    /**
     * Colors is filled from the nested "colors" object, and its three strings are declared
     * non-null.
     */
    class Colors(
        @SerializedName("background")
        val background: String,
        @SerializedName("background_text")
        val backgroundText: String,
        @SerializedName("text")
        val text: String,
    )
}
