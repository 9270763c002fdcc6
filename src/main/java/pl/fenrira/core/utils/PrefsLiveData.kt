package pl.fenrira.core.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class PrefsLiveData(
    private val sharedPreferences: SharedPreferences,
    value: Any?,
    private val defValue: Any?,
    vararg keys: String
) : LiveData<Any?>(value) {

    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly.
     */
    private val listener =
        SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            // an empty key list means every change is observed
            if (keys.isEmpty() || keys.contains(key)) {
                // The raw prefs value is posted here, so defValue isn't substituted on this path.
                postValue(getValueFromPrefs(preferences!!))
            }
        }

    private fun loadValue(sharedPreferences: SharedPreferences): Any? {
        // A null from prefs is replaced by defValue.
        return getValueFromPrefs(sharedPreferences) ?: defValue
    }

    abstract fun getValueFromPrefs(prefs: SharedPreferences): Any?

    override fun onActive() {
        // Reloaded on each activation because the listener is unregistered while inactive and
        // misses changes.
        value = loadValue(sharedPreferences)
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun postValue(value: Any?) {
        super.postValue(value)
    }

    fun updateValue() {
        postValue(loadValue(sharedPreferences))
    }
}
