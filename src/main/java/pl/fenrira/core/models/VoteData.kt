/*
 * One vote as Gson maps it from JSON, with keys such as "av_96" and "user_exist" renamed to Kotlin
 * properties; only name may be null.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

data class VoteData(@SerializedName("user_id") val userId: Int,
                    @SerializedName("login") val userLogin: String,
                    @SerializedName("first_name") val name: String?,
                    val age: Int,
                    @SerializedName("av_96") val av96: String,
                    @SerializedName("timestamp") val datetime: Long,
                    val star: Int,
                    @SerializedName("user_exist") val userExists: Boolean)
