/*
 * Gson-mapped nullable title and body text of a decision message.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

data class DecisionMessageDto (
        @SerializedName("title")                    val title: String?,
        @SerializedName("body")                     val body: String?
)
