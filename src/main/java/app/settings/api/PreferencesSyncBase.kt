/*
 * Keeps the setting items in a state flow, loads them from the subclass when the data is
 * collected, and writes user edits back through the subclass. fetch flattens the current items
 * into defaults and lets the caller edit them through a data holder. It keeps only known keys
 * whose non-null value changed and that shouldSync accepts, then applies those to the state.
 * submit reads an item from the same state.
 */
package app.settings.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import pl.fenrira.core.utils.interfaces.MutableDataHolder
import pl.fenrira.core.utils.interfaces.PagedSource
import pl.fenrira.core.utils.interfaces.SettingItem
import app.settings.applyValues
import app.settings.findPreference
import app.settings.flattenPreferences

abstract class PreferencesSyncBase : PagedSource {
    private val state = MutableStateFlow(emptyList<SettingItem>())
    override val data: Flow<List<SettingItem>> = state
        .onStart {
            val fetched = fetchPreferences()
            state.update { fetched }
        }

    protected abstract suspend fun fetchPreferences(): List<SettingItem>
    protected abstract suspend fun shouldSync(key: String, value: Any?): Result<*>

    override suspend fun fetch(block: (MutableDataHolder) -> Unit) {
        // A state flow always holds a value, so first() returns at once. Before any load the list
        // is empty, so nothing can be synced.
        val currentPreferences = state.first().flattenPreferences()
        val keys = currentPreferences.map { it.key }
        val defaults = currentPreferences.associate {
            // The key type is the runtime class of the default value, so every flattened
            // preference must have a non-null defaultValue.
            SettingItem.PropertyKey(it.key, it.defaultValue!!::class.java) to it.value
        }

        // Keep known keys whose new non-null value differs, then keep only those saved successfully
        val preferences = MutableDataHolder(defaults.mapKeys { it.key as Any }).apply(block).getData()
            .mapKeys { it.key as SettingItem.PropertyKey }
            .filterKeys { it.name in keys }
            .filter { (key, value) -> value != null && currentPreferences.findPreference(key.name)!!.value != value }
            .filter { (key, value) -> shouldSync(key.name, value).isSuccess }

        // Only accepted values are applied. Rejected or unchanged keys keep their old value.
        state.update { it.applyValues(preferences) }
    }

    override suspend fun submit(key: SettingItem.PropertyKey): SettingItem? {
        // Returns null when the name is not in the current state.
        return state.value.findPreference(key.name)
    }
}
