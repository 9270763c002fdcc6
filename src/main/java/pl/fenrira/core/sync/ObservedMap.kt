/*
 * Keeps entries in a HashMap and reports each real change to a TrackerRegistry; a write or removal
 * whose old and new values are equal sends nothing.
 */
package pl.fenrira.core.sync

import pl.fenrira.core.sync.interfaces.ObservableMap
import wk.TrackerRegistry

class ObservedMap<K, V> constructor(initialCapacity: Int) : ObservableMap {
    private val values: MutableMap<Any?, Any?> = HashMap(initialCapacity)
    private val listeners = TrackerRegistry()

    private fun notifyIfChanged(key: Any?, oldValue: Any?, newValue: Any?) {
        if (oldValue == newValue) return
        listeners.onChange(key, oldValue, newValue)
    }

    override suspend fun removeEntry(key: Any?) {
        // Removing a missing key, or one mapped to null, gives null as the old value, so no change
        // is reported.
        notifyIfChanged(key, values.remove(key), null)
    }

    override suspend fun putEntry(key: Any?, value: Any?) {
        val oldValue = values[key]
        values[key] = value
        notifyIfChanged(key, oldValue, value)
    }

    override suspend fun getEntry(key: Any?): Any? {
        return values[key]
    }
}
