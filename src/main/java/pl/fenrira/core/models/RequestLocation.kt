/*
 * Location built from raw coordinates, a provider and a slot; Gson maps provider to the JSON key
 * "source".
 */
package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

data class RequestLocation(
    override val id: Long,
    override val name: String,
    override val coordinates: LatLng,
    @SerializedName("source") override val provider: LocationProvider,
    override val slot: Int
) : Location(id, name),
    Location6 {
    override fun toString(): String = name

    companion object {
        fun create(latitude: Float, longitude: Float, provider: LocationProvider, slot: Int): RequestLocation {
            // Fills id with -1 and name with an empty string, so only coordinates, provider and
            // slot come from the caller.
            return RequestLocation(-1, "", LatLng(latitude, longitude), provider, slot)
        }
    }
}
