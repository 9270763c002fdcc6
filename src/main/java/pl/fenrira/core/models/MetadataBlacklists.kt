/*
 * Keeps a pair of blacklist counts and stores them as a JSON string in the preferences file named
 * by KEY_SHARED_PREFS, under the given key, which is "!" by default. Every write, clearing
 * included, also stamps "updateTime" with the current time in milliseconds.
 */
package pl.fenrira.core.models

import android.content.Context
import pl.fenrira.core.utils.AppHelpers
import app.filter.PreferencesHelper

data class MetadataBlacklists(
    val blacklistTheirCount: Int = 0,
    val blacklistMyCount: Int = 0
) {

    companion object {
        /**
         * Nazwa pliku SharedPreferences, w którym dane są zapisywane jako JSON
         */
        val KEY_SHARED_PREFS: String = "shared_${MetadataBlacklists::class.simpleName}"

        @JvmStatic
        fun clearPrefs(context: Context, key: String = "!") {
            // Putting a null string removes the entry, so a later fromPrefs returns zero counts.
            PreferencesHelper.getSharedPreferences(context, KEY_SHARED_PREFS)
                .edit().putString(key, null).putLong("updateTime", System.currentTimeMillis()).apply()
        }

        @JvmStatic
        fun fromPrefs(context: Context, key: String = "!"): MetadataBlacklists {
            val gson = AppHelpers.gson
            val json = PreferencesHelper.getSharedPreferences(context, KEY_SHARED_PREFS).getString(key, null)
            // With no stored entry, the result is MetadataBlacklists(0, 0) rather than null.
            return json?.let { gson.fromJson(it, MetadataBlacklists::class.java) } ?: MetadataBlacklists()
        }

        @JvmStatic
        fun toPrefs(metadata: MetadataBlacklists, context: Context, key: String = "!") {
            val gson = AppHelpers.gson
            PreferencesHelper.getSharedPreferences(context, KEY_SHARED_PREFS)
                .edit().putString(key, gson.toJson(metadata)).putLong("updateTime", System.currentTimeMillis()).apply()
        }
    }
}
