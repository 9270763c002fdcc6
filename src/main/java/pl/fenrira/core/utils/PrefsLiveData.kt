/*
 * LiveData that mirrors a value stored in SharedPreferences. While it has active observers, it
 * listens for changes to the given keys, or to every key when none are given, and posts the
 * reloaded value. Subclasses only read the value; when they return null, loadValue substitutes
 * defValue.
 */
package pl.fenrira.core.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class PrefsLiveData<T>(
    private val sharedPreferences: SharedPreferences,
    value: T,
    private val defValue: T?,
    vararg keys: String
) : LiveData<T>(value) {

    private val listener =
        SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            // an empty key list means every change is observed
            if (keys.isEmpty() || keys.contains(key)) {
                // The value is posted through loadValue, so defValue is substituted on this path too.
                postValue(loadValue(preferences!!))
            }
        }

    private fun loadValue(sharedPreferences: SharedPreferences): T {
        return (getValueFromPrefs(sharedPreferences) ?: defValue) as T
    }

    abstract fun getValueFromPrefs(prefs: SharedPreferences): T?

    override fun onActive() {
        // The value is loaded before the listener is registered, so observers that become active
        // see the current stored value even if nothing changes afterwards.
        value = loadValue(sharedPreferences)
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        // After this, changes made while there are no active observers are picked up only by the
        // next onActive load.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun postValue(value: T) {
        super.postValue(value)
    }

    fun updateValue() {
        // Reloads the value on demand and posts it, for changes the listener does not catch.
        postValue(loadValue(sharedPreferences))
    }
}
