/*
 * Pairs a place name with a distance and passes id -1 to Location. Equality and hashing use only
 * name and distance. Distances are compared with Float.compareTo, so NaN equals NaN and 0.0
 * differs from -0.0.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

data class ClosestLocation(
    @SerializedName("location") override val name: String,
    override val distance: Float
) : Location(-1, name), Location5 {
    override fun toString(): String = name

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + distance.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClosestLocation) return false

        return name == other.name && distance.compareTo(other.distance) == 0
    }

    companion object {
        val NULL = ClosestLocation("null", -1.0f)
    }
}
