/*
 * Holds one record parsed by Gson, with each property filled from the JSON key named in its
 * annotation. equals, hashCode and toString are written by hand over all seven fields, so two
 * instances with equal fields compare equal.
 */
package pl.fenrira.core.feature.star.data.model

import com.google.gson.annotations.SerializedName

/**
 * The starId property is read from the "gift_id" key, not a key named after it.
 */
internal class LanbeRexDto(
    @SerializedName("gift_id")
    val starId: Int,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("login")
    val login: String,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("days")
    val days: Int,
    @SerializedName("expires_at")
    val expireDate: Long,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LanbeRexDto) return false

        if (starId != other.starId) return false
        if (userId != other.userId) return false
        if (login != other.login) return false
        if (avatar != other.avatar) return false
        if (gender != other.gender) return false
        if (days != other.days) return false
        if (expireDate != other.expireDate) return false

        return true
    }

    /**
     * Folds the fields in declaration order with the multiplier 31. A null avatar or gender adds
     * 0, so the result stays consistent with equals, which treats two nulls as equal. For example,
     * starId 1 and userId 2 give 31 × 1 + 2 = 33 before login is mixed in.
     */
    override fun hashCode(): Int {
        var result = starId
        result = 31 * result + userId
        result = 31 * result + login.hashCode()
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + days
        result = 31 * result + expireDate.hashCode()
        return result
    }

    override fun toString(): String =
        "LanbeRexDto(starId=$starId, userId=$userId, login=$login, avatar=$avatar, gender=$gender, days=$days, expireDate=$expireDate)"
}
