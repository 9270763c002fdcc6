/*
 * Mutable search filter for age range, place, distance and login; only gender and the age bounds
 * carry @Expose.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Search(
    @Expose @JvmField var gender: String = "male",
    @Expose @JvmField var ageStart: Int = 19,
    @Expose @JvmField var ageEnd: Int = 28,
    @SerializedName("miejscowoscId") @JvmField var placeId: Int = 0,
    @SerializedName("wojewodztwoId") @JvmField var provinceId: Int = 0,
    @SerializedName("krajId") @JvmField var countryId: Int = 1,
    @JvmField var locationName: String = "Polska",
    @JvmField var distance: Int = 0,
    @JvmField var login: String? = null
) {

    /**
     * A nonzero placeId wins over provinceId, which wins over the country fallback.
     */
    val locationType get() = if (placeId != 0) "city" else if (provinceId != 0) "voivodeship" else "country"

    /**
     * Expects "start;end": "19;28" sets 19 and 28, other part counts change nothing, and
     * non-numeric parts throw NumberFormatException.
     */
    fun parseAgeString(ageStr: String) {
        if (ageStr.isNotEmpty()) {
            val parts = ageStr.split(";").toTypedArray()
            if (parts.size == 2) {
                ageStart = parts[0].toInt()
                ageEnd = parts[1].toInt()
            }
        }
    }
}
