package pl.fenrira.core.utils.interfaces

/**
 * Mutable Data holder
 * @param data initial data
 */
class MutableDataHolder(data: Map<Any, Any?>) : DataHolder(data) {
    fun put(key: SettingItem.PropertyKey, cls: Class<*>, value: Any?) {
        // Writes go straight into the shared map. A null value is stored under the key, not
        // removed.
        getInternalData()[key] = value
    }
}
