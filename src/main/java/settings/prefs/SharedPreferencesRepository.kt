package settings.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pl.fenrira.core.utils.interfaces.DataHolder
import pl.fenrira.core.utils.interfaces.MutableDataHolder
import pl.fenrira.core.utils.interfaces.PagedSource
import pl.fenrira.core.utils.interfaces.SettingItem
import app.settings.applyValues
import app.settings.findPreference
import app.settings.flattenPreferences

class SharedPreferencesRepository(
    private val sharedPreferences: SharedPreferences,
    private val preferences: List<SettingItem>,
) : PagedSource {
    private val mutex = Mutex()

    override suspend fun fetch(block: (MutableDataHolder) -> Unit) {
        // The lock keeps fetch and submit from reading and writing at the same time.
        mutex.withLock {
            // The holder is seeded from the current flattened settings, so the block sees each key
            // with its present value under the type of its default.
            val flat = data.first().flattenPreferences()
            val keys = flat.map { it.key }
            val holder = MutableDataHolder(
                flat.associate { item ->
                    SettingItem.PropertyKey(item.key, item.defaultValue!!::class.java) as Any to item.value
                }
            )
            block(holder)
            // Changes are written only after the block returns, and only for keys that belong to
            // the configured settings. Entries the block adds under other names are dropped.
            sharedPreferences.edit {
                (holder.getData() as Map<SettingItem.PropertyKey, Any?>)
                    .filterKeys { it.name in keys }
                    .forEach { (key, value) ->
                        // Only values whose type fits the preference's declared type are written
                        if (value != null && value::class.java.isAssignableFrom(key.returnType)) {
                            // Types other than these five are skipped without any write.
                            when (value) {
                                is Boolean -> putBoolean(key.name, value)
                                is String -> putString(key.name, value)
                                is Int -> putInt(key.name, value)
                                is Long -> putLong(key.name, value)
                                is Float -> putFloat(key.name, value)
                            }
                        }
                    }
            }
        }
    }

    override val data: Flow<List<SettingItem>> =
        sharedPreferences.filtered()

    private fun SharedPreferences.filtered() =
        PreferencesFlow(callbackFlow<Map<String, *>> {
            val listener =
                SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                    trySend(sharedPreferences.all)
                }
            // The current map is sent before the listener is registered, so a collector gets a
            // first value even if nothing changes.
            trySend(all)
            registerOnSharedPreferenceChangeListener(listener)
            awaitClose { unregisterOnSharedPreferenceChangeListener(listener) }
        })

    override suspend fun submit(key: SettingItem.PropertyKey): SettingItem? =
        mutex.withLock { data.first().findPreference(key.name) }

    private inner class PreferencesFlow(private val flow: Flow<Map<String, *>>) : Flow<List<SettingItem>> {
        override suspend fun collect(collector: FlowCollector<List<SettingItem>>) {
            flow.collect(FilteringCollector(collector))
        }

        private inner class FilteringCollector(private val collector: FlowCollector<List<SettingItem>>) :
            FlowCollector<Map<String, *>> {
            override suspend fun emit(value: Map<String, *>) {
                val flat = preferences.flattenPreferences()
                val keys = flat.map { it.key }
                val filtered = value.filterKeys { it in keys }
                // When no stored key matches a configured setting, the configured list is emitted
                // unchanged.
                val data =
                    if (filtered.isEmpty()) preferences
                    else preferences.applyValues(filtered.mapKeys { (key, _) ->
                        flat.find {
                            it.key == key
                        }?.let { item ->
                            SettingItem.PropertyKey(
                                item.key,
                                item.defaultValue!!::class.java
                            )
                        }
                    }.filterKeys { it != null } as MutableMap<SettingItem.PropertyKey, Any?>)
                if (data != null) {
                    collector.emit(data)
                }
            }
        }
    }

}
