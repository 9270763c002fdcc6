/*
 * Keeps decision counts and an average as JSON in a separate preferences file for each key. The
 * file name is KEY_SHARED_PREFS, a hyphen and the key. The entry inside is always named after the
 * class, so each key holds at most one object, and every write also records "updateTime".
 */
package pl.fenrira.core.models

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.utils.AppHelpers
import app.filter.PreferencesHelper

data class MetadataDecisions(
    @Expose @SerializedName("yes")
    var yesCount: Int = 0,
    @Expose @SerializedName("total")
    var totalCount: Int = 0,
    @Expose @SerializedName("pairs")
    var pairsCount: Int = 0,
    @Expose @SerializedName("avg")
    var myAverage: Float = 0.toFloat()
) {

    companion object {
        /**
         * Przedrostek nazwy pliku SharedPreferences; dane są zapisywane jako JSON pod nazwą klasy
         */
        val KEY_SHARED_PREFS: String = "shared_${MetadataDecisions::class.simpleName}"

        @JvmStatic
        fun clearPrefs(context: Context, key: String = "") {
            // The default empty key gives the file "shared_MetadataDecisions-", and key "7" gives
            // "shared_MetadataDecisions-7". Putting null removes the entry.
            PreferencesHelper
                .getSharedPreferences(context, "$KEY_SHARED_PREFS-$key")
                .edit().putString(MetadataDecisions::class.java.simpleName, null).putLong("updateTime", System.currentTimeMillis()).apply()
        }

        @JvmStatic
        fun fromPrefs(context: Context, key: String = ""): MetadataDecisions {
            val gson = AppHelpers.gson
            val json = PreferencesHelper
                .getSharedPreferences(context, "$KEY_SHARED_PREFS-$key")
                .getString(MetadataDecisions::class.java.simpleName, null)
            // With no stored entry, all four values come back as 0.
            return json?.let { gson.fromJson(it, MetadataDecisions::class.java) } ?: MetadataDecisions()
        }

        @JvmStatic
        fun toPrefs(metadataDecisions: MetadataDecisions, context: Context, key: String = "") {
            val gson = AppHelpers.gson
            PreferencesHelper
                .getSharedPreferences(context, "$KEY_SHARED_PREFS-$key")
                .edit().putString(MetadataDecisions::class.java.simpleName, gson.toJson(metadataDecisions)).putLong("updateTime", System.currentTimeMillis()).apply()
        }
    }
}
