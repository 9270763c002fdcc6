package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

/**
 * Class with serializable data about user comments.
 */
data class CommentData(
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("login")
    val userLogin: String,
    val age: Int,
    @SerializedName("av_96")
    val av96: String,
    val comment: String,
    @SerializedName("timestamp")
    val datetime: Long,
    val number: Int,
    val star: Int,
    @SerializedName("user_exist")
    val userExists: Boolean
)
