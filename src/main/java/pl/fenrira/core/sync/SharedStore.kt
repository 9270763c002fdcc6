/*
 * Lets callers that observe the same request key share one StateFlow, while every other Store
 * member goes straight to the delegate. The callback given to sharingStartedWhileSubscribed
 * removes that key's cached flow and then refreshes the key, so a later observe builds a new flow.
 */
package pl.fenrira.core.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import pl.fenrira.core.extensions.sharingStartedWhileSubscribed
import wk.RequestKey
import pl.fenrira.core.sync.interfaces.Store
import pl.fenrira.core.sync.interfaces.StoreResult

class SharedStore<T>(
    private val delegate: Store<T>,
    private val scope: CoroutineScope,
    private val cacheTimeout: Long,
) : Store<T> by delegate {
    /**
     * Keyed by request.key. Every access locks on this map because HashMap is not thread-safe.
     */
    private val pending = HashMap<Any, StateFlow<StoreResult<T>>>()

    private suspend fun storeAndRemove(key: Any) {
        synchronized(pending) {
            // Removal comes before refresh, so an observe made while the refresh runs gets a new
            // flow and not the old one.
            pending.remove(key)
        }
        delegate.refresh(key)
        println("Store key=$key completed")
    }

    @Suppress("UNCHECKED_CAST")
    override fun observe(request: RequestKey): Flow<StoreResult<T>> {
        synchronized(pending) {
            return pending.getOrPut(request.key) {
                delegate.observe(request).stateIn(
                    scope = scope,
                    started = sharingStartedWhileSubscribed(cacheTimeout) {
                        storeAndRemove(request.key)
                    },
                    initialValue = StoreResult.Empty as StoreResult<T>
                )
            }
        }
    }
}
