/*
 * Gson-mapped pair of the user's own decision and the decision about them.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

data class DecisionsDto (
        @SerializedName("my")       val myDecision: DecisionDto? = null,
        @SerializedName("on_me")    val theirDecision: DecisionDto? = null,
)
