/*
 * Gson fills a subject's id and label from JSON fields of the same names.
 */
package pl.fenrira.core.feature.profile.data.model

import com.google.gson.annotations.SerializedName

data class SubjectDTO(
    @SerializedName("id") val id: Int,
    @SerializedName("label") val label: String
)
