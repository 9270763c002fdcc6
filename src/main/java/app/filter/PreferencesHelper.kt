/*
 * Opens a private SharedPreferences file by the given name and asserts that the result is
 * non-null.
 */
package app.filter

import android.content.Context
import android.content.SharedPreferences

object PreferencesHelper {
    fun getSharedPreferences(context: Context, prefsName: String): SharedPreferences {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)!!
    }
}
