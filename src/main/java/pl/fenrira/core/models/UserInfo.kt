/*
 * Compact user record read from JSON by key name, with role converted by RoleDeserializer and
 * defaulting to Role.NONE when built in Kotlin code without a role.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.deserializers.RoleDeserializer
import pl.fenrira.core.utils.interfaces.Keyed

data class UserInfo(
    @SerializedName("id")
    val userId: Int,

    @SerializedName("login")
    val userLogin: String?,

    @SerializedName("avatar")
    val avatar: String?,

    @SerializedName("star")
    val star: Int = 0,

    @SerializedName("gender")
    val gender: String?,

    @JsonAdapter(RoleDeserializer::class)
    @SerializedName("role")
    val role: Role = Role.NONE
) : Keyed {

    /**
     * Exposes userId as the Keyed key, so the key is never null here.
     */
    override val key: Int?
        get() = userId

}
