package pl.fenrira.core.utils

import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

// Emits initialValue first, then the values built from the preferences for the given keys,
// falling back to defaultValue when builder returns null.
fun <T> SharedPreferences.observePreferences(
    initialValue: T? = null,
    defaultValue: T? = null,
    keys: List<String>,
    builder: (SharedPreferences) -> T?
): Flow<T?> = flow {
    // Emitted before any preference is read, so with no initialValue collectors first receive
    // null.
    emit(initialValue)
    emitAll(
        SharedPreferencesFlow(this@observePreferences, keys) { prefs, _ ->
            builder(prefs) ?: defaultValue
        }
    )
}

// The value built from the preferences, built again on each change of one of the keys (of any key
// when the list is empty).
fun <T> SharedPreferences.observe(keys: List<String> = emptyList(), mapper: (SharedPreferences) -> T): Flow<T> =
    SharedPreferencesFlow(this, keys) { prefs, _ -> mapper(prefs) }
