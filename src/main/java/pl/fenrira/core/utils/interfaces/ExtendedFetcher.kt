package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.Flow

/**
 * Adds lookups with arguments and synchronous resolution of a key to BaseFetcher.
 */
interface ExtendedFetcher : BaseFetcher {
    suspend fun fetchWithArgs(event: String, args: Array<Any?>): Result<Unit>
    fun resolve(event: String): Flow<Array<Any?>>
}
