/*
 * A Gson-read proposal entry for a user, exposed through User2 and Keyed. Gender is decoded by
 * GenderDeserializer, and photoId comes from the photo_id field.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.deserializers.GenderDeserializer
import pl.fenrira.core.utils.interfaces.Keyed

data class ProposalData(
    val proposalId: Int = 0,
    override val id: Int,
    override val login: String,

    override val avatar: String?,
    @JsonAdapter(GenderDeserializer::class)
    override val gender: String?,
    override val age: Int,
    val city: String?,

    @SerializedName("photo_id")
    val photoId: Long,
    val photos: List<Photo>,

    val distance: Float,

    val decision: DecisionValue?
) : User2, Keyed {
    override

    /**
     * The key is derived from id, so proposals for the same user share a key even when proposalId
     * differs.
     */
    val key: Long
        get() = id.toLong()

    /**
     * These are declared in the body, so data-class equals, hashCode, toString and copy ignore
     * them.
     */
    override var name: String? = null
    override var star: Int = 0

}
