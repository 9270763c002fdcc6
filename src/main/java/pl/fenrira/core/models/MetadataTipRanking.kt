/*
 * Stores MetadataTipRanking values as JSON strings in one shared-preferences file, each under a
 * key the caller picks, and reads them back either once or as LiveData. Writes and clears also
 * stamp an updateTime entry that all keys in the file share. Plain reads fall back to the default
 * instance, while the LiveData path falls back to null.
 */
package pl.fenrira.core.models

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import pl.fenrira.core.App
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.PrefsLiveData
import app.filter.PreferencesHelper

data class MetadataTipRanking(
        val sum: Int = 0
) {
    companion object {
        val KEY_SHARED_PREFS = App.tagFor(MetadataTipRanking::class.java)

        @JvmStatic
        fun clearPrefs(context: Context, key: String) {
            val prefs = PreferencesHelper.getSharedPreferences(context, KEY_SHARED_PREFS)
            prefs.edit()
                    .putString(key, null)
                    .putLong("updateTime", System.currentTimeMillis())
                    .apply()
        }

        @JvmStatic
        fun fromPrefs(context: Context, key: String): MetadataTipRanking {
            // Starting from the default means a missing key, or a null result from Gson, returns
            // sum 0 instead of null.
            var metadata: MetadataTipRanking = MetadataTipRanking()
            val gson = AppHelpers.gson
            val prefs = PreferencesHelper.getSharedPreferences(context, KEY_SHARED_PREFS)
            prefs.getString(key, null)?.let { json ->
                gson.fromJson(json, MetadataTipRanking::class.java)?.let {
                    metadata = it
                }
            }
            return metadata
        }

        @JvmStatic
        fun toPrefs(metadata: MetadataTipRanking, context: Context, key: String) {
            val gson = AppHelpers.gson
            val prefs = PreferencesHelper.getSharedPreferences(context, KEY_SHARED_PREFS)
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            prefs.edit()
                    .putString(key, gson.toJson(metadata))
                    .putLong("updateTime", System.currentTimeMillis())
                    .apply()
        }

        /**
         * utworzenie LiveData ze zmianami
         */
        @JvmStatic
        fun asLiveData(application: Application, key: String): LiveData<MetadataTipRanking?> {
            val gson = AppHelpers.gson
            // Gson returns null for a null JSON string, so the initial value is null when the key
            // is absent.
            val value: MetadataTipRanking? = gson.fromJson(PreferencesHelper.getSharedPreferences(application, KEY_SHARED_PREFS).getString(key, null), MetadataTipRanking::class.java)
            // Change observation uses the Application's preferences opened by the same name, while
            // the values are read through PreferencesHelper.
            return object : PrefsLiveData<MetadataTipRanking?>(application.getSharedPreferences(KEY_SHARED_PREFS, Context.MODE_PRIVATE), value, null) {
                override fun getValueFromPrefs(sharedPreferences: SharedPreferences): MetadataTipRanking? {
                    // The inner return yields the parsed object. If the key is missing or parsing
                    // gives null, the let chain evaluates to null.
                    return PreferencesHelper.getSharedPreferences(application, KEY_SHARED_PREFS).getString(key, null)?.let { json ->
                        gson.fromJson(json, MetadataTipRanking::class.java)?.let {
                            return it
                        }
                    }
                }
            }
        }
    }
}
