/*
 * Exposes SharedPreferences changes as a cold Flow. Each collection emits one loaded value
 * immediately, registers a change listener that emits on changes to watched keys, and unregisters
 * it when collection ends.
 */
package pl.fenrira.core.utils

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow

class SharedPreferencesFlow<T>(private val preferences: SharedPreferences,
                                     private val keysFilter: List<String> = emptyList(),
                                     private val loader: (SharedPreferences, String) -> T) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) = callbackFlow {
        var listener: SharedPreferences.OnSharedPreferenceChangeListener? = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (keysFilter.isEmpty() || keysFilter.contains(key)) {
                // A null key is mapped to "_", the same key passed for the initial load.
                trySend(loader.invoke(sharedPreferences, key ?: "_"))
            }
        }
        trySend(loader.invoke(preferences, "_"))
        preferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose {
            preferences.unregisterOnSharedPreferenceChangeListener(listener)
            listener = null
        }
    }.collect(StatusCollector(collector))

    /**
     * Forwards each value unchanged to the wrapped collector.
     */
    private class StatusCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            collector.emit(value)
        }
    }
}
