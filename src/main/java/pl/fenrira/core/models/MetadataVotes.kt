/*
 * Holds vote statistics read from JSON fields, with an activity flag computed from two of them.
 * Each instance is saved as JSON in a preferences file named after the key, under one entry named
 * after the class. Every save or clear also writes an updateTime stamp, and a missing or
 * unparseable entry reads back as all zeros.
 */
package pl.fenrira.core.models

import android.content.Context
import pl.fenrira.core.utils.AppHelpers
import app.filter.PreferencesHelper
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MetadataVotes(
        @Expose @SerializedName("number_of_users_in_last_month") var usersCountInLastMonth: Int = 0,
        @Expose @SerializedName("sum_votes_in_last_month") var votesSumInLastMonth: Int = 0,
        @Expose @SerializedName("sum_votes") var votesSum: Int = 0,
) {
    /**
     * Both monthly values must be positive. For example, 4 users with a sum of 0 votes gives
     * false.
     */
    val isActive: Boolean
        get() = usersCountInLastMonth > 0 && votesSumInLastMonth > 0

    companion object {
        val KEY_SHARED_PREFS = "shared_${MetadataVotes::class.simpleName}"

        @JvmStatic
        fun clearPrefs(context: Context, key: String = "") {
            // Putting null removes the entry, while updateTime is still refreshed.
            val prefs = PreferencesHelper.getSharedPreferences(context, "$KEY_SHARED_PREFS-$key")
            prefs.edit()
                    .putString(MetadataVotes::class.java.simpleName, null)
                    .putLong("updateTime", System.currentTimeMillis())
                    .apply()
        }

        @JvmStatic
        fun fromPrefs(context: Context, key: String = ""): MetadataVotes {
            // The all-zero default is returned when nothing parseable is stored.
            var metadata: MetadataVotes = MetadataVotes()
            val gson = AppHelpers.gson
            val prefs = PreferencesHelper.getSharedPreferences(context, "$KEY_SHARED_PREFS-$key")
            prefs.getString(MetadataVotes::class.java.simpleName, null)?.let { json ->
                gson.fromJson(json, MetadataVotes::class.java)?.let {
                    metadata = it
                }
            }
            return metadata
        }

        @JvmStatic
        fun toPrefs(metadata: MetadataVotes, context: Context, key: String = "") {
            val gson = AppHelpers.gson
            val prefs = PreferencesHelper.getSharedPreferences(context, "$KEY_SHARED_PREFS-$key")
            prefs.edit()
                    .putString(MetadataVotes::class.java.simpleName, gson.toJson(metadata))
                    .putLong("updateTime", System.currentTimeMillis())
                    .apply()
        }
    }
}
