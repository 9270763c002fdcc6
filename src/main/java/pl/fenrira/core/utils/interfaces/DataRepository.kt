package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.StaticProfilData

/**
 * Tagged observation with schema-keyed fetch and send as suspending calls.
 */
interface DataRepository {

    fun observe(tag: String): Flow<StaticProfilData>

    suspend fun fetchWith(schema: String, keyBuilder: (StaticProfilData) -> Unit)

    suspend fun sendWith(schema: String, keyBuilder: (StaticProfilData) -> Unit)
}
