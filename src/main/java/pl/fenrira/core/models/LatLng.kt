/*
 * A Float coordinate pair implementing Location3, which Gson reads from the JSON keys x and y.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

data class LatLng(
    @SerializedName("x")
    override val lat: Float,
    @SerializedName("y")
    override val lng: Float
) : Location3 {

    companion object {
        val NULL = LatLng(360f, (-360f))
    }
}
