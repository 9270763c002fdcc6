/*
 * Location tied to a region and country, read by Gson from snake_case keys such as region_id; only
 * regionName may be null.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

data class RegionalLocation(
    override val id: Long,
    override val name: String,
    @SerializedName("region_id") override val regionId: Long,
    @SerializedName("region") override val regionName: String?,
    @SerializedName("country_id") override val countryId: Int,
    @SerializedName("country") override val countryName: String
) : Location(id, name), Location4 {
    /**
     * Renders as the bare name, leaving out region and country.
     */
    override fun toString(): String = name
}
