package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.Flow

/**
 * Fetch and submit as suspending calls with observable data.
 */
interface PagedSource {
    suspend fun fetch(block: (MutableDataHolder) -> Unit)

    suspend fun submit(key: SettingItem.PropertyKey): SettingItem?

    val data: Flow<List<SettingItem>>
}
