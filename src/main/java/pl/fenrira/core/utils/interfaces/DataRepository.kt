package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.StaticProfilData

/**
 * Observation of a user's static profile, with fetch and send as suspending calls.
 */
interface DataRepository {

    fun observe(userLogin: String): Flow<StaticProfilData>

    suspend fun fetchWith(userLogin: String, callback: (StaticProfilData) -> Unit)

    suspend fun sendWith(userLogin: String, callback: (StaticProfilData) -> Unit)
}
