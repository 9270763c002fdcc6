/*
 * Gson-mapped profile of the user behind a contact. Login, both avatars, gender and the online,
 * relationship and existence flags are nullable and need null handling, while id and star are
 * plain Ints.
 */
package pl.fenrira.core.feature.contact_list.data.remote.dto

import com.google.gson.annotations.SerializedName

data class UserDto(
    @SerializedName("id")
    val userId: Int,

    @SerializedName("login")
    val userLogin: String?,

    @SerializedName("av_64")
    val av64: String?,

    @SerializedName("av_96")
    val av96: String?,

    @SerializedName("star")
    val star: Int,

    @SerializedName("gender")
    val gender: String?,

    @SerializedName("is_online")
    val isOnline: Boolean?,

    @SerializedName("in_relationship")
    val inRelationship : Boolean?,

    @SerializedName("exist")
    val exists: Boolean?,
)
