package pl.fenrira.core.sync.interfaces

import kotlinx.coroutines.flow.Flow
import wk.RequestKey

/** Values kept by key: fetched when missing, updated in place and streamed to observers. */
interface Store<T> {
    /** Drops the value held under [key], so the next observer fetches it again. */
    suspend fun refresh(key: Any?)

    suspend fun update(key: Any?, updater: (T) -> T)

    fun observe(request: RequestKey): Flow<StoreResult<T>>
}

sealed interface StoreResult<out T> {
    object Empty : StoreResult<Nothing>

    data class Found<T>(val value: T) : StoreResult<T>
}
