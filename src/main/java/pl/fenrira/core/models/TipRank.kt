/*
 * Represents one user in a tip ranking, together with the sum they tipped. It is read from JSON
 * through Gson and can be passed around as a Parcelable.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.sync.deserializers.GenderDeserializer

@Parcelize
data class TipRank(
    override val id: Int,
    override val login: String,
    override val star: Int,
    @JsonAdapter(GenderDeserializer::class)
    override val gender: String,
    @SerializedName("av_96") override val avatar96: String?,
    @SerializedName("first_name") override val firstName: String?,
    val sum: Int
) : AbsUserData, Parcelable {

    /**
     * Profile fields that ranking data does not carry are fixed defaults left out of the parcel,
     * so an unparceled copy keeps these values.
     */
    @IgnoredOnParcel
    override val age: Int = 0
    @IgnoredOnParcel
    override val role: Role? = null
    @IgnoredOnParcel
    override val avatar64: String? = null
    @IgnoredOnParcel
    override val color: String? = null
    @IgnoredOnParcel
    override val location: String? = null
    @IgnoredOnParcel
    override val photoId: Int = 0
    @IgnoredOnParcel
    override val lang: String? = null
    /**
     * Every ranked user reports as online.
     */
    @IgnoredOnParcel
    override val isOnline = true
}
