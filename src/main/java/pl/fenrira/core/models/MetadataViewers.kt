/*
 * Holds viewer statistics parsed from JSON and derives an activity flag from per-day details.
 * setupLastMonth adds up the details into two counters, and isActive reads those counters. Each
 * instance is saved as JSON in its own preferences file, named after the key, under a single
 * entry, with an updateTime stamp written on every save or clear.
 */
package pl.fenrira.core.models

import android.content.Context
import pl.fenrira.core.utils.AppHelpers
import app.filter.PreferencesHelper
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MetadataViewers(
        @Expose @SerializedName("users") var usersCount: Int = 0,
        @Expose var days: Int = 0,
        @Expose @SerializedName("count") var viewsCount: Int = 0,
        @Expose @SerializedName("last_date") var lastDate: String? = null,
        @Expose var details: List<DailyViews>? = null,
        var usersCountInLastMonth: Int = 0,
        var viewsCountInLastMonth: Int = 0,
        val viewersHal: Hal? = null,
        val regularsHal: Hal? = null,
) {
    /**
     * Both counters stay 0 until setupLastMonth runs, so isActive is false before that call.
     */
    val isActive: Boolean
        get() = usersCountInLastMonth > 0 && viewsCountInLastMonth > 0

    /**
     * Sums every entry in details, not only recent ones. For example, entries with users 3 and
     * views 5, and users 2 and views 0, give 5 and 5, so isActive becomes true. A null or empty
     * details list gives 0.
     */
    fun setupLastMonth() {
        usersCountInLastMonth = details?.sumOf() { it.usersCount } ?: 0
        viewsCountInLastMonth = details?.sumOf() { it.viewsCount } ?: 0
    }

    companion object {
        val KEY_SHARED_PREFS = "shared_${MetadataViewers::class.simpleName}"

        @JvmStatic
        fun clearPrefs(context: Context, key: String = "") {
            // The file name includes the key, so each key gets its own file. The default empty key
            // gives "shared_MetadataViewers-". Putting null removes the stored entry.
            val prefs = PreferencesHelper.getSharedPreferences(context, "$KEY_SHARED_PREFS-$key")
            prefs.edit()
                    .putString(MetadataViewers::class.java.simpleName, null)
                    .putLong("updateTime", System.currentTimeMillis())
                    .apply()
        }

        @JvmStatic
        fun fromPrefs(context: Context, key: String = ""): MetadataViewers {
            // Returned unchanged when no entry exists or Gson yields null, so callers always get a
            // non-null object.
            var metadata: MetadataViewers = MetadataViewers()
            val gson = AppHelpers.gson
            val prefs = PreferencesHelper.getSharedPreferences(context, "$KEY_SHARED_PREFS-$key")
            prefs.getString(MetadataViewers::class.java.simpleName, null)?.let { json ->
                gson.fromJson(json, MetadataViewers::class.java)?.let {
                    metadata = it
                }
            }
            return metadata
        }

        @JvmStatic
        fun toPrefs(metadataViewers: MetadataViewers, context: Context, key: String = "") {
            val gson = AppHelpers.gson
            val prefs = PreferencesHelper.getSharedPreferences(context, "$KEY_SHARED_PREFS-$key")
            prefs.edit()
                    .putString(MetadataViewers::class.java.simpleName, gson.toJson(metadataViewers))
                    .putLong("updateTime", System.currentTimeMillis())
                    .apply()
        }
    }
}
