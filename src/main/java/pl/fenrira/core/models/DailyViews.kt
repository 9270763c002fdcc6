/*
 * Holds one day's view statistics, with the date, users count and views count mapped from JSON.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DailyViews(
    @Expose
    val date: String? = null,
    @SerializedName("users")
    @Expose
    val usersCount: Int = 0,
    @SerializedName("count")
    @Expose
    val viewsCount: Int = 0
)
