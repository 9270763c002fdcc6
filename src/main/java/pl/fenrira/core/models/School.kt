/*
 * School whose location comes from the JSON "city" key through LocationDeserializer.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.deserializers.LocationDeserializer

data class School(
    val id: Int,
    val name: String,
    @JsonAdapter(LocationDeserializer::class)
    @SerializedName("city")
    val location: Location1
) {
    override fun toString(): String = name

    companion object {
        /**
         * Placeholder school with id 0 and NoLocation as its location.
         */
        val NULL = School(0, "", NoLocation)
    }
}
