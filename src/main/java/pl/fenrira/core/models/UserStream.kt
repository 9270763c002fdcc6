/*
 * Gson-mapped stream details: JSON "thumbnail_url" fills thumbnail, and userLogin defaults to
 * null.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

data class UserStream(val title: String?, @SerializedName("thumbnail_url") val thumbnail: String?, val tipsEnabled: Boolean, val userLogin: String? = null)
