/*
 * Suspending lookup of one setting by its property key; the result is nullable.
 */
package pl.fenrira.core.utils.interfaces

interface AsyncRequest {
    suspend fun getSettings(key: SettingItem.PropertyKey): SettingItem?
}
